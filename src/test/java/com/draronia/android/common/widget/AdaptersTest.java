package com.draronia.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the list adapters that rows and change notices rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /** Counts change notices. */
    private static class Counter extends DataSetObserver {
        int changes;

        @Override
        public void onChanged() {
            changes++;
        }
    }

    private static class StringAdapter extends BaseListAdapter<String> {
        StringAdapter(String... items) {
            super((Activity) null, new ArrayList<String>(Arrays.asList(items)));
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /** Two rows with two view types: 0 and 1. */
    private static class TwoTypeAdapter extends BaseAdapter {
        public int getCount() {
            return 2;
        }

        public Object getItem(int position) {
            return "t" + position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    @Test
    public void wrapperDelegatesAndPassesOnChangeNotices() {
        StringAdapter inner = new StringAdapter("a", "b");
        AdapterWrapper wrapper = new AdapterWrapper(inner);
        Counter counter = new Counter();
        wrapper.registerDataSetObserver(counter);

        assertEquals(2, wrapper.getCount());
        assertEquals("b", wrapper.getItem(1));
        assertSame(inner, wrapper.getWrappedAdapter());

        inner.notifyDataSetChanged();
        assertEquals(1, counter.changes);
    }

    @Test
    public void removeOfAnAbsentItemChangesNothing() {
        StringAdapter adapter = new StringAdapter("a", "b");
        Counter counter = new Counter();
        adapter.registerDataSetObserver(counter);

        adapter.remove("x");
        assertEquals(2, adapter.getCount());
        assertEquals(0, counter.changes);

        adapter.remove("a");
        assertEquals(1, adapter.getCount());
        assertEquals(1, counter.changes);
    }

    @Test
    public void mergeAdapterMapsPositionsAndShiftsViewTypes() {
        Context context = RuntimeEnvironment.getApplication();
        View header = new View(context);
        MergeAdapter merge = new MergeAdapter();
        merge.addView(header, false);
        merge.addAdapter(new TwoTypeAdapter());
        merge.addAdapter(new TwoTypeAdapter());

        assertEquals(5, merge.getCount());
        assertSame(header, merge.getItem(0));
        assertSame(header, merge.getView(0, null, null));
        assertEquals(false, merge.isEnabled(0));
        assertEquals("t1", merge.getItem(4));

        assertEquals(4, merge.getViewTypeCount());
        assertEquals(BaseAdapter.IGNORE_ITEM_VIEW_TYPE, merge.getItemViewType(0));
        assertEquals(1, merge.getItemViewType(2));
        assertEquals(2, merge.getItemViewType(3));
        assertEquals(3, merge.getItemViewType(4));
    }

    @Test
    public void mergeAdapterPassesOnChangesOfItsAdapters() {
        StringAdapter inner = new StringAdapter("a");
        MergeAdapter merge = new MergeAdapter();
        merge.addAdapter(inner);
        Counter counter = new Counter();
        merge.registerDataSetObserver(counter);

        inner.remove("a");
        assertEquals(1, counter.changes);
        assertEquals(0, merge.getCount());
    }
}
