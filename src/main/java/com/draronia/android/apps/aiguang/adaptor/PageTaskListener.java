/*
 * Callback for a finished paged load, giving the results with their index, size, total and an
 * extra object.
 */
package com.draronia.android.apps.aiguang.adaptor;

import java.util.List;

public interface PageTaskListener<T> {
    public void onTaskComplete(PageTaskListener<T> source,
                               List<T> results, int index, int size, int total, Object obj);
}
