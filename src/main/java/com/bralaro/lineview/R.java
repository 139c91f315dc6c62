package com.bralaro.lineview;

public final class R {
    public static final class attr {
        public static final int bar_line_color = 0x7f010053;
        public static final int size = 0x7f010054;
        public static final int layoutManager = 0x7f0100a1;
        public static final int spanCount = 0x7f0100a2;
        public static final int reverseLayout = 0x7f0100a3;
        public static final int stackFromEnd = 0x7f0100a4;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0c06a1;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0c06a2;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0c06a3;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f100013;
    }
    public static final class styleable {
        public static final int[] LineView = {
            0x7f010053, 0x7f010054
        };
        public static final int LineView_bar_line_color = 0;
        public static final int LineView_size = 1;
        public static final int[] RecyclerView = {
            0x010100c4, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3,
            0x7f0100a4
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
