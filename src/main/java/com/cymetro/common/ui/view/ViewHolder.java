/*
 * Wraps an inflated view and stores itself as that view's tag, so code holding only the view can
 * get this holder back; findView casts the looked-up child to whatever type the caller expects.
 */
package com.cymetro.common.ui.view;

import android.view.View;

public class ViewHolder{
    public View view;
    public <V extends View> V findView(int id){
        return (V)view.findViewById(id);
    }
    public ViewHolder(View view){
        this.view = view;
        this.view.setTag(this);
    }
}
