/*
 * Holds the custom permission name used for push messages.
 */
package com.app.wacc;

public final class PermissionConstants {

    public static final class PushPermission {
        public static final String JPUSH_MESSAGE = "com.app.wacc.permission.JPUSH_MESSAGE";
    }

}
