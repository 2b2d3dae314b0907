package com.welralor.woniu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
