/*
 * Contract for turning a raw response string into a typed result, with failures reported as
 * AiguangException.
 */
package com.draronia.android.apps.aiguang.http.parser;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.common.types.AbType;

public interface Parser<T extends AbType> {
    public T parse(final String result) throws AiguangException;
}
