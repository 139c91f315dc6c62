/*
 * Tints the platform's overscroll edge and glow drawables with the theme skin colour when
 * DeviceUtils.isLollipop() is false. applyOverscrollTint creates one cached instance per drawable
 * on first use and has each apply the colour. Each instance remembers the last colour and constant
 * state, so it skips an unchanged filter.
 */
package com.cymetro.common.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cymetro.common.util.DeviceUtils;
import com.sydatix.util.DebugLog;
import com.sydatix.util.DrawableHelper;

public class OverscrollTint {

    private static OverscrollTint edgeTint;
    private static OverscrollTint glowTint;

    public static void applyOverscrollTint(Context context) {
        if (DeviceUtils.isLollipop())
            return;
        try {
            // Both instances are created together, so checking edgeTint alone covers glowTint.
            if (edgeTint == null) {
                edgeTint = new OverscrollTint(context.getResources().getIdentifier(
                        "overscroll_edge", "drawable", "android"));
                glowTint = new OverscrollTint(context.getResources().getIdentifier(
                        "overscroll_glow", "drawable", "android"));
            }
            edgeTint.applyColor(context, DrawableHelper.getThemeSkinColor(context));
            glowTint.applyColor(context, DrawableHelper.getThemeSkinColor(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int color;

    private int resId;
    private Drawable.ConstantState constantState;

    public OverscrollTint(int resId) {
        this.resId = resId;
    }

    public void applyColor(Context context, int color) {
        final Drawable drawable = ContextCompat.getDrawable(context, resId);
        final Drawable.ConstantState state = drawable.getConstantState();
        // Reapplies the filter when either the colour or the constant state changed. On the first
        // call the stored state is null, so a non-null state forces the filter even when the
        // colour is 0.
        if (color != this.color || state != this.constantState) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            this.color = color;
            this.constantState = drawable.getConstantState();
        } else {
            DebugLog.logInfo("颜色和状态都没改变不需要更新ColorFilter");
        }
    }
}
