package com.draronia.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.draronia.android.common.types.GpsCoord;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The CoordUtils wire rules and the StringUtils rules callers rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoordStringUtilsTest {

    @Test
    public void coordEncodingRoundTripsAndDecodesDegrees() {
        GpsCoord coord = new GpsCoord(116337700, -39992600);
        String encoded = CoordUtils.encode(coord);
        assertEquals("116337700,-39992600", encoded);
        assertEquals(coord, new GpsCoord(encoded));
        assertNull(CoordUtils.encode((GpsCoord) null));

        assertEquals(116337700, CoordUtils.decodeSingleE6("116.3377"));
        assertEquals(0, CoordUtils.decodeSingleE6(""));
        assertEquals(0, CoordUtils.decodeSingleE6("x1"));
    }

    @Test
    public void distanceIsGreatCircleMetres() {
        // one degree of latitude is about 111.2 km
        long d = CoordUtils.getDistance(new GpsCoord(116000000, 39000000), new GpsCoord(116000000, 40000000));
        assertEquals(111195, d, 5);
    }

    @Test
    public void concatSkipsNulls() {
        assertEquals("a@@c", StringUtils.concat("@@", new String[] { null, "a", null, "c" }));
        assertEquals("@@b", StringUtils.concat("@@", Arrays.asList("", "b")));
    }

    @Test
    public void parseDateIsLenientAndNullOnGarbage() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("2012-03-04 00:00:00", f.format(StringUtils.parseDate("2012-3-4 0:0:0")));
        assertNull(StringUtils.parseDate("2012-03-04"));
        assertNull(StringUtils.parseDate(""));
    }
}
