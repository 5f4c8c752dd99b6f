/*
 * One callback asking the implementer to show a share popup for an int position.
 */
package com.minenex.minenex.myinterface;

public interface ShareInterface {
    public void showSharePop(int position);
}
