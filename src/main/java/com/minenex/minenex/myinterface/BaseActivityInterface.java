/*
 * Two hooks an implementer provides: one sets up views, one wires events.
 */
package com.minenex.minenex.myinterface;

public interface BaseActivityInterface {
    public void initViews();
    public void initEvents();
}
