/*
 * Decides whether a cached entry, given its save time in epoch milliseconds, still counts as
 * fresh: for the current day, for seven days or for thirty days.
 */
package com.draronia.android.apps.aiguang.http.cache;

import java.util.Date;

/** 缓存命中策略. */
public interface CacheStrategy {
    /**
     * Milliseconds in one day, 86,400,000, despite the name.
     */
    int DAY_SECS = 60 * 60 * 1000 * 24;  //时间表示毫秒

    /**
     * 判断缓存是否命中
     * 
     * @param time 缓存时间。
     * @return 如果缓存命中返回true。
     */
    boolean isHit(long time);
    /** 当天. */
    CacheStrategy CURRENT_DAY = new CacheStrategy() {
        @Override
        public boolean isHit(long time) {
            long timenow = (new Date()).getTime();
            // Epoch milliseconds modulo one day give the start of the current UTC day, not local
            // midnight.
            long today = timenow - (timenow % DAY_SECS);
            long target = today + DAY_SECS;
            return time >= today && time < target;
        }
    };

    /** 七天. */
    CacheStrategy DAY7 = new CacheStrategy() {
        @Override
        public boolean isHit(long time) {
            long timenow = (new Date()).getTime();
            // A save time in the future gives a negative difference and always hits.
            return timenow - time < 7L * DAY_SECS;
        }
    };

    /** 三十天. */
    CacheStrategy DAY30 = new CacheStrategy() {
        @Override
        public boolean isHit(long time) {
            long timenow = (new Date()).getTime();
            return timenow - time < 30L * DAY_SECS;
        }
    };
}
