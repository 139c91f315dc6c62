/*
 * Pre-draw hook that sizes the side bar's letter cells from its measured size, filling fields that
 * SideBar reads.
 */
package com.sydatix.view;

import android.view.ViewTreeObserver;

class SideBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SideBar sideBar;

    SideBarPreDrawListener(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public boolean onPreDraw() {
        // Recomputes only while either value is still zero, such as before the first layout. e.g.
        // height 560 gives itemHeight 20, and with 26 letters topOffset = (560 - 520) / 2 + 20 =
        // 40.
        if (sideBar.extraOffset == 0 || sideBar.itemWidth == 0) {
            sideBar.extraOffset = sideBar.getHeight();
            sideBar.itemWidth = sideBar.getWidth();
            sideBar.itemHeight = sideBar.extraOffset / 28;
            sideBar.topOffset = (sideBar.extraOffset - sideBar.itemHeight * SideBar.letters.length) / 2 + sideBar.itemHeight;
        }
        // Returning true lets the draw proceed.
        return true;
    }
}
