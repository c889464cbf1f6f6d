package com.vellaza.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
