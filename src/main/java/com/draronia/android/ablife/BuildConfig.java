package com.draronia.android.ablife;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
