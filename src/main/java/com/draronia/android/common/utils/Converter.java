package com.draronia.android.common.utils;

/**
 * Generic converter.
 *
 * @param <S> Source type.
 * @param <T> Destination type.
 */
public interface Converter<S, T>{

    /**
     * Converts from source <code>S</code> to target <code>T</code>.
     * @param source Convert from
     * @return The converted result
     */
    public T convert(S source);

}
