package com.fentario.application;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
