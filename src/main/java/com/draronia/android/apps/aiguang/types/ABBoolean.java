/*
 * Wraps a single primitive boolean in a mutable object that can be passed around as an AbType and
 * changed through setValue.
 */
package com.draronia.android.apps.aiguang.types;

import com.draronia.android.common.types.AbType;

/**
 * 这个类是boolean类型的对象形式
 *
 */
public class ABBoolean implements AbType {
    private boolean mValue;

    public ABBoolean(boolean value) {
        mValue = value;
    }

    public void setValue(boolean value) {
        mValue = value;
    }

    public boolean value() {
        return mValue;
    }

    /**
     * Autoboxes the current primitive value, so each call reflects the latest setValue rather than
     * a value fixed at construction.
     */
    public Boolean objectTypeValue() {
        return value();
    }
}
