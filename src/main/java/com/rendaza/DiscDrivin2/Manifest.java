/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.rendaza.DiscDrivin2;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.rendaza.DiscDrivin2.permission.C2D_MESSAGE";
    }
}
