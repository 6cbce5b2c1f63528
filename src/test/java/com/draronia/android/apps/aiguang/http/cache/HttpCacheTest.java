package com.draronia.android.apps.aiguang.http.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Entries are judged by their write time through the CacheStrategy.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest {
    private static final byte[] DATA = "<root><status>200</status></root>".getBytes();

    private HttpCache mCache;

    @Before
    public void setUp() {
        mCache = new HttpCache();
        mCache.enableDiskCache(RuntimeEnvironment.getApplication(), 1);
    }

    @Test
    public void hitWhenStrategyAcceptsWriteTime() {
        final long before = System.currentTimeMillis();
        mCache.put("http://127.0.0.1/biz.c?m=biz2&id=B1", DATA);
        final long after = System.currentTimeMillis();

        assertArrayEquals(DATA, mCache.get("http://127.0.0.1/biz.c?m=biz2&id=B1",
                time -> time >= before && time <= after));
    }

    @Test
    public void missWhenWriteTimeIsPastStrategy() {
        mCache.put("k", DATA);
        final long after = System.currentTimeMillis();

        assertNull(mCache.get("k", time -> time > after));
    }

    @Test
    public void removeDropsOnlyThatEntry() {
        mCache.put("a", DATA);
        mCache.put("b", DATA);
        mCache.remove("a");

        assertNull(mCache.get("a", CacheStrategy.DAY7));
        assertArrayEquals(DATA, mCache.get("b", CacheStrategy.DAY7));
    }

    @Test
    public void clearDropsEveryEntry() {
        mCache.put("a", DATA);
        mCache.put("b", DATA);
        mCache.clear();

        assertNull(mCache.get("a", CacheStrategy.DAY30));
        assertNull(mCache.get("b", CacheStrategy.DAY30));
    }
}
