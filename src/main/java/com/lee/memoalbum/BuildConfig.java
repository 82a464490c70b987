package com.lee.memoalbum;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
