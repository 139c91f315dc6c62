/*
 * Shows the seven weekdays as rows, each with a name and a checkbox, so the user can choose which
 * days an alarm repeats. The caller passes the current flags as the "repeat" boolean-array extra,
 * and each row shows the flag at its index. Row clicks and the confirm button are handled by
 * listener objects built with this activity.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;

public class AccountAlarmRepeat extends LegacyActivity {

    ListView repeatListView;

    /**
     * AccountAddtimer starts this screen with this value as the request code. It also expects this
     * value as the result code of the answer.
     */
    public static int requestCode = 1;

    //repeat
	boolean[] repeatStates = {false, false, false, false, false, false, false};
	String[] dayNames = {
			"Every Sunday",
			"Every Monday",
			"Every Tuesday",
			"Every Wednesday",
        	"Every Thursday",
        	"Every Friday",
        	"Every Saturday"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_repeat);
        // Replaces the English defaults with the localized day names. Index 0 is Sunday and index
        // 6 is Saturday.
        dayNames = new String[7];
        dayNames[0] = getString(R.string.every_sunday);
        dayNames[1] = getString(R.string.every_monday);
        dayNames[2] = getString(R.string.every_tuesday);
        dayNames[3] = getString(R.string.every_wednesday);
        dayNames[4] = getString(R.string.every_thursday);
        dayNames[5] = getString(R.string.every_friday);
        dayNames[6] = getString(R.string.every_saturday);
        // The caller's array replaces the default one. Its index i drives row i.
        repeatStates = getIntent().getBooleanArrayExtra("repeat");
        Log.d("liu",""+repeatStates[0]+repeatStates[1]+repeatStates[2]+
				repeatStates[3]+repeatStates[4]+repeatStates[5]+repeatStates[6]);
        bindViews();
        repeatListView = (ListView) findViewById(R.id.list_timer_repeat);
        repeatListView.setAdapter(new RepeatAdapter());
        repeatListView.setOnItemClickListener(new RepeatItemClickListener(this));
        for (int i = 0; i < repeatListView.getChildCount(); i++) {
            ((CheckBox)((LinearLayout)(repeatListView.getChildAt(i))).getChildAt(1))
                    .setChecked(repeatStates[i]);
        }
    }

    public void bindViews(){
        showRightImageButton();
        setRightImageIcon(R.drawable.units_icon_ok);
        rightImageButton.setOnClickListener(new RepeatSaveClickListener(this));
    }

    /**
     * One row per day name, seven in all. Each item is that day's repeat flag.
     */
    class RepeatAdapter extends BaseAdapter{

        @Override
        public int getCount(){
            return dayNames.length;
        }

        @Override
        public Object getItem(int position){
            return repeatStates[position];
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A new row is inflated on each call instead of reusing convertView. Its checkbox is
            // set from repeatStates, so every rebuilt row reflects the current array.
            View view =AccountAlarmRepeat.this.getLayoutInflater().inflate(
                    R.layout.item_alarm_repeat, null);
            TextView tv =(TextView) view.findViewById(R.id.item_repeat_tv);
            tv.setText(dayNames[position]);
            CheckBox cb = (CheckBox) view.findViewById(R.id.item_repeat_cb);
            cb.setChecked(repeatStates[position]);
            return view;
        }

    }

}
