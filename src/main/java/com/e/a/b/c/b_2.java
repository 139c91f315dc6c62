/*
 * Shows a loaded bitmap on an image target, then fades the view returned by that target's d() in
 * from fully transparent to opaque. The fade runs only when the bitmap's source (network, disk
 * cache or memory cache) has its flag set in the constructor.
 */
package com.e.a.b.c;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.e.a.b.a.f;

public class b_2 implements a_2 {

    private final int a;

    private final boolean b;
    private final boolean c;
    private final boolean d;

    public b_2(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
        this.a = durationMillis;
        this.b = animateFromNetwork;
        this.c = animateFromDisk;
        this.d = animateFromMemory;
    }

    @Override
    public void a(Bitmap bitmap, com.e.a.b.e.a_2 imageAware, f loadedFrom) {
        imageAware.a(bitmap);

        // Each flag enables the fade for one source, so a bitmap from an unflagged source is shown
        // at once.
        if ((b && loadedFrom == f.NETWORK) ||
                (c && loadedFrom == f.DISC_CACHE) ||
                (d && loadedFrom == f.MEMORY_CACHE)) {
            a(imageAware.d(), this.a);
        }
    }

    /**
     * Makes the target view fade in
     *
     * @param view           Target view
     * @param durationMillis Duration of fade animation
     */
    public static void a(View view, int durationMillis) {
        // A null view gets the bitmap but no animation.
        if (view != null) {
            AlphaAnimation fadeAnim = new AlphaAnimation(0, 1);
            fadeAnim.setDuration(durationMillis);
            // The decelerating interpolator makes most of the alpha change happen early in the
            // given duration.
            fadeAnim.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(fadeAnim);
        }
    }
}
