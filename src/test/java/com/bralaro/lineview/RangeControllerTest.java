package com.bralaro.lineview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RangeControllerTest {

    private final LineView view = new LineView(RuntimeEnvironment.getApplication());

    private RangeController controller(AxisRange range) {
        return new RangeController(view, range, new ValueTransformer.IdentityTransformer());
    }

    @Test
    public void snapsTheRangeToNiceStepsAndWidensOnlyWhenNeeded() {
        RangeController controller = controller(new DefaultRangeCalculator(5f));
        assertTrue(controller.initRange(0, 230));
        assertEquals(0f, controller.getMin(), 0);
        assertEquals(250f, controller.getMax(), 0);
        assertEquals(0.6f, controller.normalize(150), 1e-6);

        assertFalse(controller.extendRange(240));
        assertTrue(controller.extendRange(260));
        assertEquals(300f, controller.getMax(), 0);

        controller.initRange(0.3f, 1.7f);
        assertEquals(2f, controller.getMax(), 1e-5);
    }

    @Test
    public void secondsChartSnapsToTheTableStepsAndAnimatesTheInsets() {
        RangeController controller = controller(new AxisRangeCalculator());
        controller.initRange(70, 250);
        assertEquals(60f, controller.getMin(), 0);
        assertEquals(300f, controller.getMax(), 0);

        controller.animateTo(0f, 0.25f);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(0.25f, view.secondValue, 0);
    }

    @Test
    public void degenerateRangesKeepAtLeastTwoSteps() {
        // a single step is widened by one (AxisRangeCalculator); equal ends get a step
        RangeController seconds = controller(new AxisRangeCalculator());
        seconds.initRange(60, 120);
        assertEquals(180f, seconds.getMax(), 0);

        RangeController plain = controller(new DefaultRangeCalculator(5f));
        plain.initRange(100, 100);
        assertTrue(plain.getMax() > plain.getMin());
    }

    @Test(expected = RuntimeException.class)
    public void resetWithoutTransformerIsRefused() {
        new RangeController(view).reset(0, 10);
    }
}
