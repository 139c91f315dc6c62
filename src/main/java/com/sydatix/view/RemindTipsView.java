/*
 * Compound view that inflates a two-line reminder layout. bindRemind builds a localised lead-time
 * phrase for the first line and a formatted start time for the second. The setTipsOnly methods
 * replace the first line with plain text, and getTipsOnly reads it back.
 */
package com.sydatix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.util.CalendarUtils;

public class RemindTipsView extends LinearLayout {
    private TextView typeText;
    private TextView timeText;

    public RemindTipsView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_remind_content, this, true);
        typeText = (TextView) view.findViewById(R.id.tv_type);
        timeText = (TextView) view.findViewById(R.id.tv_time);
    }

    public void bindRemind(long startSeconds, int beforeTimeMinutes) {
        String type = null;
        String space = "";
        String app_language = App.getInstance2().getResources().getString(R.string.app_language);

        // The pieces are joined with single spaces only when the app_language resource is "en";
        // otherwise they are concatenated with no separator.
        if(app_language.equals("en"))
        {
            space = " ";
        }

        // A lead time of exactly 0 gives the on-time phrase.
        if (beforeTimeMinutes == 0) {
            type = getContext().getString(R.string.remind)+space+getContext().getString(R.string.on_time);
        } else if (beforeTimeMinutes < 60) {
            String time = String.valueOf(beforeTimeMinutes);
            type = time + space +getContext().getString(R.string.minutes_ago)+space+ getContext().getString(R.string.remind);
        } else if (beforeTimeMinutes < 24 * 60) {
            String time = String.valueOf(beforeTimeMinutes / 60);
            type = time + space +getContext().getString(R.string.hours_ago) +space+ getContext().getString(R.string.remind);
        } else {
            String time = String.valueOf(beforeTimeMinutes / (60 * 24 ));
            type = time + space+getContext().getString(R.string.days_ago)+space+ getContext().getString(R.string.remind);
        }

        typeText.setText(type);
        // startSeconds is passed unchanged to CalendarUtils.formatDateTime for the second line.
        timeText.setText(CalendarUtils.formatDateTime(startSeconds));
    }

    public void setTipsOnly(String tips) {
        typeText.setText(tips);
    }

    /**
     * Besides setting the text, it hides the time line, centres the tip and sets its size to 18.
     * bindRemind does not undo any of these changes.
     */
    public void setTipsOnlyAndContext(String tips) {
        typeText.setText(tips);
        timeText.setVisibility(GONE);
        typeText.setGravity(Gravity.CENTER);
        typeText.setTextSize(18);
    }


    public String getTipsOnly() {
        return typeText.getText().toString();
    }
}
