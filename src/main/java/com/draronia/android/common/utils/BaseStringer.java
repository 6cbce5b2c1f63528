package com.draronia.android.common.utils;

/**
 * Wraps an object whose string form is given by its
 * {@link Object#toString()}.
 * <p>
 * BaseStringer has a protected mObject field holding the wrapped object.
 * 
 * @param <T>
 *            The type to be packaged.
 */
public class BaseStringer<T> {

    protected T mObject;

    public BaseStringer(T obj) {
        mObject = obj;
    }

    public T get() {
        return mObject;
    }

    /**
     * Delegates to the wrapped object, so wrapping null makes this throw NullPointerException.
     */
    public String toString() {
        return mObject.toString();
    }

}
