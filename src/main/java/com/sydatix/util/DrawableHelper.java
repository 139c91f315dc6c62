/*
 * Builds theme-aware colors and drawables. getColor and getDrawable resolve the skin attributes
 * (themeSkinColor, imgSkinColor, textSkinColor) against the current theme each time they are
 * called, and pass any other id to normal resource loading. getDrawable puts together state
 * selectors, layer bars and calendar backgrounds, and calls itself for their parts, so each part
 * colored by the skin gets the theme's current value. createColorStateList and
 * createPressedSelector pair a pressed state with a default state through those two resolvers.
 * tintBackground applies a tint list to a view's background.
 */
package com.sydatix.util;

import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.graphics.drawable.WrappedDrawable;
import com.prolificinteractive.materialcalendarview.drawable.ScaleAnimatedDrawable;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;

import com.sydatix.R;

public class DrawableHelper {

    /**
     * Resolves one attribute against the context's theme. When the theme does not define it as a
     * color, the result is 0, which is fully transparent. The TypedArray is recycled before
     * returning, so the array is never kept.
     */
    private static int resolveAttrColor(Context context, int id) {
        TypedArray array = context.obtainStyledAttributes(new int[] {id});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    @Deprecated
    public static int getThemeSkinColor(Context context) {
        return resolveAttrColor(context, R.attr.themeSkinColor);
    }

    @Deprecated
    public static int getImgSkinColor(Context context) {
        return resolveAttrColor(context, R.attr.imgSkinColor);
    }

    /**
     * 按下与默认两种状态的颜色
     */
    public static ColorStateList createColorStateList(Context context, int normalColorId, int pressedColorId) {

        // ColorStateList uses the first state set that matches, and the empty set matches every
        // state. The pressed entry therefore has to come first; if the order were swapped, the
        // pressed color could never be chosen.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { } // default.
        };
        // Each color sits at the same index as its state set above. The colors go through
        // getColor, so either id can be a skin attribute instead of a color resource.
        int[] colors = new int[] {
                getColor(context, pressedColorId),
                getColor(context, normalColorId)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        return colorStateList;
    }

    /**
     * 按下与默认两种状态的背景
     */
    public static StateListDrawable createPressedSelector(Context context, int normalId, int pressedId) {

        // StateListDrawable also takes the first match, so the pressed entry is added before the
        // catch-all empty set. Both ids go through getDrawable, which means a skin attribute id
        // becomes a ColorDrawable of the current theme color.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, pressedId));
        bg.addState(new int[]{}, getDrawable(context, normalId));
        return bg;
    }

    /**
     * 对view的背景进行着色
     */
    public static void tintBackground(View view, ColorStateList tintList) {
        // A view with no background gets plain white, so the tint has something to act on.
        Drawable bg = view.getBackground();
        if (bg == null) {
            bg = new ColorDrawable(Color.WHITE);
        }

        // Depending on the platform, wrap returns either a tint-capable wrapper around bg or bg
        // itself. The tint is set on whichever object is returned, and that object is installed as
        // the background.
        Drawable bgWrapper = DrawableCompat.wrap(bg);
        DrawableCompat.setTintList(bgWrapper, tintList);
        view.setBackground(bgWrapper);

        // If wrap produced a support wrapper, bg is set again as its inner drawable after the view
        // has already taken the wrapper.
        if (bgWrapper instanceof WrappedDrawable) {
            ((WrappedDrawable) bgWrapper).setWrappedDrawable(bg);
        }
    }

    /**
     * 主题皮肤色、图标皮肤色、文本皮肤色的attr从主题中动态读取，其余按颜色资源读取
     */
    public static int getColor(Context context, int id) {
        // The three skin attributes are read from the theme at call time. Any other id is loaded
        // as a color resource, and ContextCompat.getColor throws Resources.NotFoundException for
        // an id that does not exist.
        switch (id) {
            // 这里如果是支持多主题皮肤的，就只能动态读取色值了。
            case R.attr.themeSkinColor:
            case R.attr.imgSkinColor:
            case R.attr.textSkinColor:
                return resolveAttrColor(context, id);
            default:
                return ContextCompat.getColor(context, id);
        }
    }

    /**
     * 主要是color获取，要用这张方式，支持主题上色
     * 也可以对一些drawable资源，进行主题上色
     */
    public static Drawable getDrawable(Context context, int id) {
        // Each call builds a new drawable. Every part colored by the skin asks for
        // getDrawable(context, R.attr.themeSkinColor), which reaches the attribute case below and
        // becomes a ColorDrawable.
        switch (id) {
            // The pressed and selected states both show the skin color. Any other state falls
            // through to the gray_aa color.
            case R.drawable.selector_bar_color_gray_green: {
                StateListDrawable selector = new StateListDrawable();
                selector.addState( new int[]{  android.R.attr.state_pressed },     getDrawable(context, R.attr.themeSkinColor));
                selector.addState( new int[]{  android.R.attr.state_selected },    getDrawable(context, R.attr.themeSkinColor));
                selector.addState( new int[]{},                                    getDrawable(context, R.color.gray_aa));
                return selector;
            }
            // The selected state shows orange_bar, and every other state shows the skin color.
            case R.drawable.selector_bar_color_orange_green: {
                StateListDrawable selector = new StateListDrawable();
                selector.addState( new int[]{  android.R.attr.state_selected },    getDrawable(context, R.color.orange_bar));
                selector.addState( new int[]{},                                    getDrawable(context, R.attr.themeSkinColor));
                return selector;

            }
            // All three ids share one selector that reuses a single skin-color drawable. The two
            // pressed entries cover pressed with and without focus. There is no empty-set entry,
            // so when neither pressed nor selected applies, no drawable is chosen.
            case R.drawable.selector_ll_background:
            case R.drawable.selector_rl_background:
            case R.drawable.selector_tv_background: {
                StateListDrawable selector = new StateListDrawable();
                Drawable bg = getDrawable(context,R.attr.themeSkinColor);
                selector.addState( new int[]{  android.R.attr.state_focused, android.R.attr.state_pressed },    bg);
                selector.addState( new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed},      bg);
                selector.addState( new int[]{  android.R.attr.state_selected },                             bg);
                return selector;

            }

            // 支持主题换肤的Drawable(一般只有纯色)
            case R.attr.themeSkinColor:
            case R.attr.imgSkinColor:
            case R.attr.textSkinColor:
                // When an attribute is missing from the theme, the color is 0, so the
                // ColorDrawable draws nothing visible.
                return new ColorDrawable(resolveAttrColor(context, id));

            // drawable 选择器
            case R.drawable.selector_num_background:
                // White in the normal state, skin color while pressed.
                return createPressedSelector(context, R.color.white, R.attr.themeSkinColor);

            // 震动强度
            case R.drawable.shock_settting_bar: {
                // The layer list comes from resources and is cast, so this id must point to a
                // layer-list. Its android.R.id.progress layer is replaced with a skin-colored
                // shape that a ClipDrawable clips horizontally from the left. The drawable's level
                // (0 to 10000) sets how much of the fill shows.
                LayerDrawable d = (LayerDrawable) ContextCompat.getDrawable(context, id);
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setColor(getColor(context, R.attr.themeSkinColor));
                ClipDrawable bar = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                d.setDrawableByLayerId(android.R.id.progress, bar);
                return d;
            }

            case R.drawable.shock_setting_btn: {
                // The state list from resources is extended with one more entry. addState appends
                // and the first match wins, so this checked shape (1dp skin stroke, 1dp corners)
                // only shows when none of the entries defined in the resource match the checked
                // state first.
                StateListDrawable states = (StateListDrawable) ContextCompat.getDrawable(context, id);
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_shock_setting_checked_btn);
                drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.common_measure_1dp), getColor(context, R.attr.themeSkinColor));
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.common_measure_1dp));
                states.addState(new int[]{android.R.attr.state_checked}, drawable);
                return states;
            }

            // 特殊的日历选择器
            case R.drawable.calendar_selector: {
                // An empty state set is appended after the entries from the resource. It acts as
                // the last fallback, showing a shape with a 3dp skin-colored stroke and a
                // skin-colored fill.
                StateListDrawable states = (StateListDrawable) ContextCompat.getDrawable(context, id);
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_calendar_select);
                drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.common_measure_3dp), getColor(context, R.attr.themeSkinColor));
                drawable.setColor(getColor(context, R.attr.themeSkinColor));
                states.addState(new int[]{}, drawable);
                return states;
            }
            // The checked and selected states share one ScaleAnimatedDrawable that wraps the
            // skin-filled shape. Every other state shows the calendar_c layer list with its
            // outline recolored.
            case R.drawable.calendar_today_bg: {
                StateListDrawable states = new StateListDrawable();
                GradientDrawable select = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_calendar_select);
                select.setStroke(context.getResources().getDimensionPixelSize(R.dimen.common_measure_3dp), getColor(context, R.attr.themeSkinColor));
                select.setColor(getColor(context, R.attr.themeSkinColor));
                Drawable selectAnim = new ScaleAnimatedDrawable(select);
                ((ScaleAnimatedDrawable)selectAnim).setDuration(350);

                LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.calendar_c);
                // The first layer (index 0) of calendar_c must be a GradientDrawable for this cast
                // to work. Only its stroke is set to 3dp in the skin color.
                GradientDrawable tc = (GradientDrawable) ld.getDrawable(0);
                tc.setStroke(context.getResources().getDimensionPixelSize(R.dimen.common_measure_3dp), getColor(context, R.attr.themeSkinColor));

                states.addState(new int[]{android.R.attr.state_checked}, selectAnim);
                states.addState(new int[]{android.R.attr.state_selected}, selectAnim);
                states.addState(new int[]{}, ld);
                return states;
            }
            // The literal id 1112221 produces the same animated skin shape for the checked and
            // selected states as the case above. Its default state uses shape_calendar_select_def
            // unchanged.
            case 1112221: {
                StateListDrawable states = new StateListDrawable();
                GradientDrawable select = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_calendar_select);
                select.setStroke(context.getResources().getDimensionPixelSize(R.dimen.common_measure_3dp), getColor(context, R.attr.themeSkinColor));
                select.setColor(getColor(context, R.attr.themeSkinColor));
                Drawable selectAnim = new ScaleAnimatedDrawable(select);
                ((ScaleAnimatedDrawable)selectAnim).setDuration(350);

                GradientDrawable defaultDraw = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_calendar_select_def);

                states.addState(new int[]{android.R.attr.state_checked}, selectAnim);
                states.addState(new int[]{android.R.attr.state_selected}, selectAnim);
                states.addState(new int[]{}, defaultDraw);
                return states;
            }
            default:
                // Any id without a case here is loaded from resources as-is, with no theme
                // coloring.
                return ContextCompat.getDrawable(context, id);
        }
    }


}
