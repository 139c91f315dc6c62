/*
 * Headless fragment that, while resumed, intercepts incoming WeightData events and opens the
 * matching screen: WeighingActivity for match flag 0, WeightMemberChooseActivity in showMode 1 for
 * flags 1 and 2. show adds at most one instance per FragmentManager, tagged with the class name.
 */
package com.sydatix.activity.history.weigh;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.cymetro.common.ui.SupportFragment;
import com.sydatix.datamanager.entity.WeightData;

/**
 * 收到体重数据后跳转到对应页面
 * 
 */
public class WeightRecordFragment extends SupportFragment {
    
    public static void show(FragmentManager manager) {
        if (manager.findFragmentByTag(WeightRecordFragment.class.getName()) == null) {
            manager.beginTransaction().add(
                    new WeightRecordFragment(),
                    WeightRecordFragment.class.getName()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with priority 1 so it is served before default-priority subscribers and can
        // cancel delivery to them.
        EventBus.getDefault().register(this, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(WeightData weightData) {
        // When nested in a parent fragment that is not visible, the event is left uncancelled so
        // other subscribers still get it.
        if (getParentFragment() != null && !getParentFragment().isVisible()) {
            return;
        }
        // Past that check delivery is cancelled for every flag, even ones that open nothing.
        EventBus.getDefault().cancelEventDelivery(weightData);
        switch (weightData.getMatchFlag()) {
        case 0:
            startActivity(new Intent(getActivity(), WeighingActivity.class)
                    .putExtra("showMode", 0)
                    .putExtra("weight", weightData));
            break;
        case 1:
        case 2:
            startActivity(new Intent(getActivity(),
                    WeightMemberChooseActivity.class).putExtra("weight",
                    weightData).putExtra("showMode", 1));
            break;
        default:
            break;
        }
    }

}
