package com.draronia.android.apps.aiguang.stat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The query text appended after "&" to a request URL.
 */
@RunWith(RobolectricTestRunner.class)
public class StatParamTest {

    @Test
    public void nullValuesAreLeftOut() {
        StatParam sp = new StatParam();
        sp.put("log_from_page", "list");
        sp.put("log_from_keyword", null);
        sp.put("log_from_index", "3");

        assertEquals("log_from_page=list&log_from_index=3", sp.get());
    }

    @Test
    public void valuesAreUrlEncodedAsUtf8() {
        StatParam sp = new StatParam();
        sp.put("log_from_keyword", "咖啡 & 茶");

        assertEquals("log_from_keyword=%E5%92%96%E5%95%A1+%26+%E8%8C%B6", sp.get());
    }
}
