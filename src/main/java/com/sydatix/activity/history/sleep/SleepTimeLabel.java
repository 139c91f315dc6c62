/*
 * Time label on the sleep timeline. Type 0 inflates the left layout with the start-of-sleep text,
 * and any other type inflates the right layout with the woke-up text. The view fills its parent,
 * and the timeline places it through margins.
 */
package com.sydatix.activity.history.sleep;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatix.R;

public class SleepTimeLabel extends LinearLayout{

	/** 0 means label at left,1 means right*/
	private int labelType = 0;
	
	LinearLayout lineView;

	@SuppressWarnings("deprecation")
	public SleepTimeLabel(Context context,int type,String timeText) {
		super(context);
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,android.widget.RelativeLayout.LayoutParams.FILL_PARENT));
		
		LayoutInflater inflaterInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The shown text is the resource string, a space, then timeText, for example the start
		// string followed by "23:10".
		if (type == 0) {
			inflaterInflater.inflate(R.layout.sleep_show_label_left,this);
			lineView = (LinearLayout)findViewById(R.id.view_line);
			((TextView)findViewById(R.id.tv_time)).setText(getResources().getString(R.string.start_sleep)+" "+timeText);
		}else{
			inflaterInflater.inflate(R.layout.sleep_show_label_right,this);
			lineView = (LinearLayout)findViewById(R.id.view_line);
			((TextView)findViewById(R.id.tv_time)).setText(getResources().getString(R.string.sleep_woke_out)+" "+timeText);
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	
}
