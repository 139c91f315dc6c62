/*
 * Animates the step count on the home list one step at a time. Each message with what 2016 carries
 * the target in arg1; it raises the tagged text view by one and posts another such message after
 * the fragment's stepInterval until the text reaches the target. Large or downward changes are
 * shown at once, and the adapter's steps cache is kept equal to the shown number.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.sydatix.datamanager.entity.MyUtilsSetEntity;

class NumberAnimHandler extends Handler {
    final NewHomeFragment homeFragment;

    NumberAnimHandler(NewHomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 2016) {
            TextView tv = (TextView) homeFragment.listView.findViewWithTag("number_textView1");
            if (tv == null) {
                return;
            }
            int num = msg.arg1;
            int oldNum = MyUtilsSetEntity.parseThousands(tv.getText().toString());
            if (num != oldNum) {
                // Example: text 1,234 and target 1,240 shows 1,235 now and queues the next step; a
                // target of 1,300 or of 1,200 is shown directly.
                if (((num - oldNum) < 10) && (oldNum <= num)) { // 如果差值小于10才需要数字跳动效果，否则直接显示步数
                    if (tv != null) {
                        homeFragment.adapter.setStepsCache(oldNum + 1);
                        oldNum = oldNum + 1;
                        tv.setText(MyUtilsSetEntity.formatThousands(oldNum));
                    }
                    Message msd = new Message();
                    msd.arg1 = num;
                    msd.obj = tv;
                    msd.what = 2016;
                    homeFragment.handler.sendMessageDelayed(msd, homeFragment.stepInterval);
                } else {
                    if (tv != null) {
                        homeFragment.adapter.setStepsCache(num);
                        tv.setText(MyUtilsSetEntity.formatThousands(num));
                    }
                }
            }
        }
    }
}
