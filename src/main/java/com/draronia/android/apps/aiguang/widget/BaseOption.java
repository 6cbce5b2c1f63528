package com.draronia.android.apps.aiguang.widget;

import com.draronia.android.common.utils.BaseStringer;

/**
 * One choice of a filter screen. Both names default to the wrapped value's toString(); a null
 * value (no current choice) gives an empty name.
 */
public class BaseOption<T> extends BaseStringer<T> {

    public BaseOption(T value) {
        super(value);
    }

    /**
     * The label of the option's row.
     */
    public String getOptionName() {
        return mObject == null ? "" : mObject.toString();
    }

    /**
     * The label shown beside the filter's title for the current choice.
     */
    public String getIndicatorName() {
        return getOptionName();
    }
}
