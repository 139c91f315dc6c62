/*
 * Wraps another Drawable and draws it scaled about the centre of its rectangle, growing the scale
 * over successive frames. Each draw samples an infinitely repeating 0-to-1 AlphaAnimation and uses
 * the alpha as the next scale, invalidating itself until the scale reaches a 0.95 cap. Settings
 * and animation objects live in a ScaleState, which is also handed out as the ConstantState. Every
 * constructor builds its own copy of that state, so instances don't share scale or animation
 * objects. Callbacks from the wrapped drawable are forwarded to this drawable's own callback with
 * the wrapper as their source.
 */
package com.prolificinteractive.materialcalendarview.drawable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.lang.reflect.Field;

/**
 * An implementation of Drawable that wraps another drawable and
 * changes the size of that wrapped drawable about it's center.
 */
public class ScaleAnimatedDrawable extends Drawable implements Animatable, Drawable.Callback {

    public static final String TAG = ScaleAnimatedDrawable.class.getSimpleName();

    /**
     * Holds the wrapped drawable, the scale and timing settings, and the lazily built animation
     * objects; it is returned by getConstantState and copied by each wrapper constructor.
     */
    static final class ScaleState extends Drawable.ConstantState {

        /**
         * Caches hasConstantState: the first flag records whether the check ran, the second its
         * outcome.
         */
        private boolean constantStateChecked;
        private boolean constantStateAvailable;

        Drawable drawable;
        int changingConfigs;
        float initialScale = 0.5f;
        float maxScale = 1.0f;
        /**
         * A state built without a source keeps 1.0 here, so draw renders full size and, being at
         * or above the 0.95 cap, does not sample the animation until start sets 0.1.
         */
        float currentScale = 1.0f;
        /**
         * Milliseconds for one 0-to-1 pass, applied when the animation is configured in start or
         * in the first draw; a later change waits for the next start.
         */
        int duration = 1000;
        /**
         * When true the wrapped drawable fills getBounds(); when false it is centred at its
         * intrinsic size in tempRect.
         */
        boolean useBounds = true;
        boolean mirrored = false;
        boolean running = false;

        /**
         * These three objects are null in every new state and are created on demand by start or
         * draw.
         */
        AlphaAnimation alphaAnimation;
        Transformation transformation;
        Interpolator interpolator;

        /**
         * With a null orig, every field keeps its default and drawable stays null; otherwise
         * settings are copied, but scale restarts at 0.1 and running is cleared.
         */
        public ScaleState(ScaleState orig, ScaleAnimatedDrawable owner, Resources res) {
            if (orig != null) {
                final Drawable.ConstantState cs =
                        orig.drawable != null ? orig.drawable.getConstantState() : null;
                if (cs == null) {
                    // Without a constant state the wrapped instance cannot be copied and is kept.
                    drawable = orig.drawable;
                } else if (res != null) {
                    // The copy gets a separate wrapped instance made from the constant state.
                    drawable = cs.newDrawable(res);
                } else {
                    drawable = cs.newDrawable();
                }
                if (drawable != null) {
                    // If the wrapped instance was kept rather than copied, this moves its callback
                    // from the original owner to the new one.
                    drawable.setCallback(owner);
                }
                currentScale = 0.1f;
                initialScale = 0.1f;
                maxScale = orig.maxScale;
                duration = orig.duration;
                useBounds = orig.useBounds;
                mirrored = orig.mirrored;
                running = false;

                constantStateChecked = true;
                // Available when the wrapped drawable could be copied, or when there is nothing to
                // copy.
                constantStateAvailable = cs != null || drawable == null;
            }
        }

        @Override
        public Drawable newDrawable() {
            // Each result copies this state through the private constructor, so the new wrapper
            // gets its own animation objects.
            return new ScaleAnimatedDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new ScaleAnimatedDrawable(this, res);
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigs;
        }

        /**
         * When no copy preset the answer, this requires a non-null drawable, whose answer is then
         * cached.
         */
        public boolean hasConstantState() {
            if (!constantStateChecked) {
                constantStateAvailable = (drawable.getConstantState() != null);
                constantStateChecked = true;
            }

            return constantStateAvailable;
        }
    }

    /**
     * Replaced by makeMutable; every method reads settings through this reference.
     */
    private ScaleState state;
    /**
     * Holds the centred rectangle when useBounds is false, and then also serves as the scale pivot
     * in draw.
     */
    private final Rect tempRect = new Rect();
    /**
     * Ensures makeMutable copies the state at most once.
     */
    private boolean mutated;

    @Override
    public Drawable mutate() {
         return makeMutable();
    }

    /**
     * Always wraps a new ScaleState copied from the given one; a null state yields defaults and no
     * wrapped drawable.
     */
    private ScaleAnimatedDrawable(ScaleState state, Resources res) {
        this.state = new ScaleState(state, this, res);
    }

    public ScaleAnimatedDrawable() {
        this(null, null);
    }

    public ScaleAnimatedDrawable(Drawable drawable) {
        this(null, null);
        setDrawable(drawable);
    }

    /**
     * Detaches the old drawable's callback and attaches this wrapper, so its invalidations reach
     * the host; passing the current instance does nothing.
     */
    public void setDrawable(Drawable drawable) {
        if (state.drawable != drawable) {
            if (state.drawable != null) {
                state.drawable.setCallback(null);
            }
            state.drawable = drawable;
            if (state.drawable != null) {
                state.drawable.setCallback(this);
            }
        }
    }

    /**
     * No effect on an animation already configured until start runs again.
     */
    public void setDuration(int duration) {
        state.duration = duration;
    }

    @Override
    public void start() {
        // The next draw renders at a tenth of full size, then replaces the scale with the
        // animation's alpha.
        state.currentScale = 0.1f;
        if (state.interpolator == null) {
            state.interpolator = new LinearInterpolator();
        }
        if (state.transformation == null) {
            state.transformation = new Transformation();
        } else {
            // Existing objects are cleared or reset rather than recreated, so repeated starts
            // reuse them.
            state.transformation.clear();
        }
        if (state.alphaAnimation == null) {
            state.alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            state.alphaAnimation.reset();
        }
        // Reverse mode with infinite repeat keeps the alpha oscillating; draw stops sampling once
        // a sample reaches 0.95 or more.
        state.alphaAnimation.setRepeatMode(Animation.REVERSE);
        state.alphaAnimation.setRepeatCount(Animation.INFINITE);
        state.alphaAnimation.setDuration(state.duration);
        state.alphaAnimation.setInterpolator(state.interpolator);
        // Time zero is fixed at the first sample taken in draw, not at this call.
        state.alphaAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        state.running = true;
        // Triggers a draw, which begins sampling the animation.
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return state.running;
    }

    @Override
    public void stop() {
        // Only clears the flag that isRunning reports; draw does not read it.
        state.running = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (state.drawable != null) {
            // Builds the same animation setup as start when drawing happens before start was ever
            // called.
            if (state.interpolator == null) {
                state.interpolator = new LinearInterpolator();
            }
            if (state.transformation == null) {
                state.transformation = new Transformation();
            }
            if (state.alphaAnimation == null) {
                state.alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                state.alphaAnimation.setRepeatMode(Animation.REVERSE);
                state.alphaAnimation.setRepeatCount(Animation.INFINITE);
                state.alphaAnimation.setDuration(state.duration);
                state.alphaAnimation.setInterpolator(state.interpolator);
                state.alphaAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
            }
            // With useBounds false, tempRect holds the centred rectangle that onBoundsChange set.
            final Rect bounds = state.useBounds ? getBounds() : tempRect;

            final int saveCount = canvas.save();
            // For bounds 0,0,100,60 at scale 0.5, the pivot is (50,30) and the image covers 25,15
            // to 75,45.
            canvas.scale(state.currentScale, state.currentScale,
                    bounds.left + bounds.width() / 2,
                    bounds.top + bounds.height() / 2);

            state.drawable.draw(canvas);
            // Restoring keeps the scale from affecting later drawing on the same canvas.
            canvas.restoreToCount(saveCount);

            // Advance the scale from the animation until it reaches its cap
            if (state.currentScale < 0.95f) {
                // With duration 1000 and a linear interpolator, a sample 500 ms after the first
                // gives alpha 0.5 as the next scale; from 950 ms on the value is clamped to 0.95.
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                state.alphaAnimation.getTransformation(currentTime, state.transformation);
                state.currentScale = state.transformation.getAlpha();
                if (state.currentScale > 0.95f) {
                    state.currentScale = 0.95f;
                }
                // Another frame is requested only while still growing; once capped, redraws come
                // only from outside changes.
                invalidateSelf();
            }
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Forwards the state to the wrapped drawable, reapplies bounds, and reports whether the
        // wrapped drawable changed.
        boolean changed = false;

        if (this.state.drawable != null) {
            changed |= this.state.drawable.setState(state);
        }

        Rect bounds = getBounds();
        onBoundsChange(bounds);
        return changed;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Forwards the level, reapplies bounds, and always returns true so callers redraw.
        if (state.drawable != null) {
            state.drawable.setLevel(level);
        }

        onBoundsChange(getBounds());

        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (state.drawable != null) {
            if (state.useBounds) {
                state.drawable.setBounds(bounds);
            } else {
                // For example, a 40x40 intrinsic size centred in 0,0,100,100 gives 30,30,70,70.
                Gravity.apply(Gravity.CENTER, getIntrinsicWidth(), getIntrinsicHeight(), bounds, tempRect);
                state.drawable.setBounds(tempRect);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Returns -1, meaning no intrinsic size, when nothing is wrapped.
        return state.drawable != null ? state.drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return state.drawable != null ? state.drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getChangingConfigurations() {
        // Merges the wrapper's own flags, the saved state flags and the wrapped drawable's flags.
        int configs = super.getChangingConfigurations() | state.changingConfigs;
        if (state.drawable != null) {
            configs |= state.drawable.getChangingConfigurations();
        }

        return configs;
    }

    @Override
    public void setAlpha(int alpha) {
        if (state.drawable != null) {
            state.drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (state.drawable != null) {
            state.drawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT when nothing is wrapped.
        return state.drawable != null ? state.drawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Reports the wrapped drawable's invalidation as the wrapper's own, so the host redraws
        // the wrapper.
        Callback callback = getWrappedCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getWrappedCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getWrappedCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    @SuppressLint("NewApi")
    private Callback getWrappedCallback() {
        // Any reflection failure yields null, which turns the three forwarding methods into
        // no-ops.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // getCallback() is not available before API 11
            try {
                Field field = Drawable.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                return (Callback) field.get(this);
            } catch (IllegalArgumentException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
        return getCallback();
    }

    @Override
    public boolean getPadding(Rect padding) {
        boolean result;
        if (state.drawable != null) {
            result = state.drawable.getPadding(padding);
        } else {
            // With nothing wrapped, padding is zeroed and none is reported.
            result = false;
            padding.set(0, 0, 0, 0);
        }
        return result;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (state.drawable != null) {
            // Visibility reaches the wrapped drawable, but the return value reflects only the
            // wrapper's own change.
            state.drawable.setVisible(visible, restart);
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public boolean isStateful() {
        return state.drawable != null ? state.drawable.isStateful() : false;
    }

    // Connect Drawable behaviour to state object

    @Override
    public ConstantState getConstantState() {
        // Saves the current changing configurations into the state before handing it out; returns
        // null when the wrapped drawable cannot be copied.
        if (state.hasConstantState()) {
            state.changingConfigs = super.getChangingConfigurations();
            return state;
        } else {
            return null;
        }
    }

    /**
     * Make this drawable mutable. This operation cannot be reversed. A mutable
     * drawable is guaranteed to not share its state with any other drawable.
     * This is especially useful when you need to modify properties of drawables
     * loaded from resources. By default, all drawables instances loaded from the
     * same resource share a common state; if you modify the state of one
     * instance, all the other instances will receive the same modification.
     *
     * Calling this method on a mutable Drawable will have no effect.
     *
     * @return This drawable.
     * @see ConstantState
     */
    public ScaleAnimatedDrawable makeMutable() {

        // The copy resets scale to 0.1 and clears running. Reapplying state and level brings the
        // copied wrapped drawable in line with this wrapper.
        if (!mutated && super.mutate() == this) {
            state = new ScaleState(state, this, null);
            onStateChange(getState());
            onLevelChange(getLevel());
            mutated = true;
        }

        return this;
    }

}
