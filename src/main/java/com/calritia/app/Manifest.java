/*
 * Holds one custom permission name as a string constant.
 */
package com.calritia.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calritia.app.permission.JPUSH_MESSAGE";
    }
}
