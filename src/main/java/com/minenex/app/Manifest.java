/*
 * Holds the name of one custom permission as a string constant for use in code.
 */
package com.minenex.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.minenex.app.permission.JPUSH_MESSAGE";
    }
}
