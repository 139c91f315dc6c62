/*
 * Draws a CircleImageView holding a solid red drawable into a 40 by 40 bitmap with native graphics
 * and samples three pixels. (20,20) and (20,2) lie inside the circle of radius 20, 0 and 18 pixels
 * from the centre, while (1,1) is about 26.9 pixels away, outside it.
 */
package com.cymetro.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageViewTest {

    @Test
    public void avatarIsCroppedToACircle() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
        ColorDrawable red = new ColorDrawable(Color.RED);
        // The drawable is 10 by 10, but red at (20,2) shows the image is scaled to fill the
        // 40-pixel view.
        red.setBounds(0, 0, 10, 10);
        view.setImageDrawable(red);
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(20, 20));
        assertEquals(Color.RED, out.getPixel(20, 2));
        // A value of 0 is fully transparent, so the corner outside the circle is left undrawn.
        assertEquals(0, out.getPixel(1, 1));
    }
}
