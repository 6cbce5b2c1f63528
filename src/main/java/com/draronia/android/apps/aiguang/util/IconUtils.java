/*
 * Keeps one lazily created shared instance holding a single flag, which init sets from the
 * application display density. getRequestHighDensityIcons returns false until init runs on a
 * screen whose density is above 1.0.
 */
package com.draronia.android.apps.aiguang.util;

import android.content.Context;

public final class IconUtils {

    private static IconUtils sInstance = null;

    public static IconUtils get() {
        if (sInstance == null) {
            sInstance = new IconUtils();
        }
        return sInstance;
    }

    private boolean mRequestHighDensityIcons = false;

    private IconUtils() {
    }

    public boolean getRequestHighDensityIcons() {
        return mRequestHighDensityIcons;
    }

    /**
     * Reads the density through the application context, so any context works; call this before
     * reading the flag.
     */
    public void init(Context context) {
        mRequestHighDensityIcons = context
                .getApplicationContext().getResources()
                .getDisplayMetrics().density > 1.0f;
    }
}
