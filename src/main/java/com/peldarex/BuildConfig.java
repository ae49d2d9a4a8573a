package com.peldarex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
