/*
 * One no-argument callback, detailActivityFinish, that an implementer must provide.
 */
package com.minenex.minenex.myinterface;

public interface DetailToViewpagerItemInterface {
    public void detailActivityFinish();
}
