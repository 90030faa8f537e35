package com.quadalin.callerid;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
