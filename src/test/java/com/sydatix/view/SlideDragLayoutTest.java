/*
 * Checks the order in which SlideDragLayout.dispatchPercent calls things: each added
 * PageTransformer listener runs first, and the layout's own transformPage runs afterwards.
 */
package com.sydatix.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideDragLayoutTest {

    @Test
    public void dragPercentReachesListenersThenTheLayout() {
        final List<String> calls = new ArrayList<>();
        // The overridden transformPage records getPercent(), which shows that the percent is
        // stored before the layout's own transform runs.
        SlideDragLayout layout = new SlideDragLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void transformPage(View page, float position) {
                calls.add("layout " + position + " " + getPercent());
            }
        };
        layout.addListener(new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                calls.add("panel " + position);
            }
        });
        // A null page is passed, and neither callback needs one.
        layout.dispatchPercent(null, 0.25f);
        assertEquals(Arrays.asList("panel 0.25", "layout 0.25 0.25"), calls);
    }
}
