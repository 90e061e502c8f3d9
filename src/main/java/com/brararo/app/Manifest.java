package com.brararo.app;

/**
 * Brararo Application Manifest class.
 */
public final class Manifest {
    /**
     * Permission name: the app package followed by .permission.C2D_MESSAGE.
     */
    public static final class permission {
        /**
         * Allows an application to receive push notifications from cloud.
         */
        public static final String C2D_MESSAGE
                = "com.brararo.app.permission.C2D_MESSAGE";
    }
}
