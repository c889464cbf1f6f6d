/*
 * Holds a custom permission name as a constant in a nested class.
 */
package com.vellaza.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.vellaza.activity.permission.JPUSH_MESSAGE";    }
}
