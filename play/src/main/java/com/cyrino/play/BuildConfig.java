package com.cyrino.play;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
