/*
 * Tints an ImageView's drawable with one or more colour state lists. With one list the whole image
 * gets a colour filter; with more, list i tints layer i of a LayerDrawable, or the whole drawable
 * when its level equals i. Every image setter, any level change and any stateful state change
 * reapplies the tint, so the colour follows pressed, selected and similar states.
 */
package com.sydatix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sydatix.R;

public class TintImageView extends ImageView {
	/**
	 * Index i is for layer i or level i; a null entry gives a transparent tint.
	 */
	private ColorStateList[] tintLists; // multiple layers
	private final int transparentColor = getResources().getColor(android.R.color.transparent);

    public TintImageView(Context context) {
        this(context, null);
    }

	public TintImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TintImageView, R.attr.tintImageViewStyle, R.style.TintImageView);
		// Two lists are always passed here, so a view built from XML uses the per-layer path even
		// when one attribute is unset.
		setTintList(array.getColorStateList(0), array.getColorStateList(1));
        array.recycle();
	}

	public void setTint(int foregroundColor) {
		setTintList(ColorStateList.valueOf(foregroundColor));
	}

	public void setTintList(ColorStateList... tintLists) {
		this.tintLists = tintLists;
		applyTint();
	}

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean statefulTint = false;
        for (ColorStateList list : tintLists) {
            // The tint is reapplied only if at least one list changes colour by state, which
            // avoids needless work on each state change.
            statefulTint |= list != null && list.isStateful();
        }
        if (statefulTint) {
            applyTint();
        }
    }

	@Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyTint();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        applyTint();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyTint();
    }

    public void setImageResourceAndTint(int resId, int color) {
        // Calls the superclass setter directly, skipping the overridden one, because setTint below
        // applies the tint anyway.
        super.setImageResource(resId);
        setTint(color);
    }

    @Override
    public void setImageLevel(int level) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int oldLevel = drawable.getLevel();
            super.setImageLevel(level);
            // The tint is reapplied only if the level actually changed, since which list applies
            // to a non-layer drawable depends on its level.
            if (drawable.getLevel() != oldLevel) {
                applyTint();
            }
        } else {
            super.setImageLevel(level);
        }
    }

	@SuppressWarnings("deprecation")
	private void applyTint() {
		// The null check matters because the superclass constructor can set an image, and so call
		// applyTint, before tintLists is assigned.
		if (tintLists != null && tintLists.length != 0) {
			// If we have one color, apply it to foreground mask
			if (tintLists.length == 1) {
				// Uses the colour for the current drawable state, falling back to the list's
				// default when no state matches.
				setColorFilter(tintLists[0] == null ? transparentColor : tintLists[0].getColorForState(getDrawableState(), tintLists[0].getDefaultColor()));
			} else {
				Drawable drawable = getDrawable();
				int[] drawableState = getDrawableState();
				if (drawable != null) {
					for (int i = 0; i < tintLists.length; i++) {
						ColorStateList list = tintLists[i];
						int color = list == null ? transparentColor : list.getColorForState(drawableState, list.getDefaultColor());
						// For a LayerDrawable each list colours its own layer; mutate keeps the
						// filter from reaching other users of the same resource drawable.
						if (drawable instanceof LayerDrawable) {
							((LayerDrawable) drawable).getDrawable(i).mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
						} else if (drawable.getLevel() == i) {
							// For other drawables, only the list whose index equals the level is
							// applied: at level 1, only list 1 is used.
							drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
						}
					}
					invalidate();
				}
			}
		}
	}
}
