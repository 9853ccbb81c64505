package com.pelnobex.whfish;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
