package com.draronia.android.common.widget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SegmentedButtonTest {

    @Test
    public void pushingAButtonTellsTheListenerItsIndex() {
        SegmentedButton sb = new SegmentedButton(RuntimeEnvironment.getApplication(), null);
        final List<Integer> clicks = new ArrayList<Integer>();
        sb.addButtons("a", "b", "c", "d");
        sb.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            public void onClick(int index) {
                clicks.add(index);
            }
        });

        sb.setPushedButtonIndex(0);
        sb.getChildAt(2).performClick();
        sb.setPushedButtonIndex(2);

        assertEquals("[0, 2, 2]", clicks.toString());
        assertEquals(2, sb.getSelectedButtonIndex());
    }
}
