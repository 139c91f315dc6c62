/*
 * Measures the padded content area of one view, reading the view's size and padding again on every
 * call so results follow layout changes.
 */
package com.cymetro.common.util;

import android.graphics.Canvas;
import android.view.View;

public class ContentBounds {

    private View view;
    public ContentBounds(View view) {
        this.view = view;
    }

    /**
     * After this shift the canvas origin is the content's top-left corner, so later drawing uses
     * content-relative coordinates.
     */
    public void translateToContent(Canvas canvas){
        canvas.translate(view.getPaddingLeft(), view.getPaddingTop());
    }
    public float getContentWidth(){
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    public float getContentHeight(){
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    public float getContentLeft(){
        return view.getPaddingLeft();
    }

    /**
     * Bottom edge in the view's own coordinates: height minus bottom padding, not counted from the
     * content top.
     */
    public float getContentBottom(){
        return view.getHeight() - view.getPaddingBottom();
    }
}
