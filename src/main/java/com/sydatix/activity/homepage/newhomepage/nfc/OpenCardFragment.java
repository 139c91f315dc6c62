/*
 * Fragment behind the open-card screen. On view creation it reads the instance AID and applet
 * version from its arguments, clears resultStatus and builds a PayConfig with an
 * OpenCardPayCallback. A tap on the open button is refused while the host activity's init task is
 * running or while the first-bind flag is set. Otherwise the tap opens a confirm dialog whose
 * confirm button starts an ActionTask through OpenCardClickListener. Activity results are passed
 * on to the PayConfig, and the stored task goes to ResourceUtil.release on destroy.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.util.ResourceUtil;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.LaserPayBase;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay.PayConfig;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

public class OpenCardFragment extends LaserPayBase {

    /**
     * Public, static and not final, so any class can reassign these markers.
     */
    public static  String SUCCESS="success";
    public static  String FAIL="fail";

    String pendingTag;
    String payInfo;
    int downType;
    /**
     * Holds the task most recently started by OpenCardClickListener, which checks it to avoid
     * starting a second one while the first runs.
     */
    AsyncTask rechargeTask;
    int clickState;
    /**
     * Callback passed to the ActionTask started from the confirm dialog.
     */
    ActionTask.TaskCallback taskCallback = new SztOpenCardCallback(this);

    ActionTask.TaskCallback alternateCallback = new SztInitCardCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_card, container, false);
        // The fragment itself is the listener, and the button id is matched in onViewClicked.
        view.findViewById(R.id.rv_click_open).setOnClickListener(this);
        // Requires arguments to be set. A missing key leaves the field null.
        instanceAid = getArguments().getString("instanceAid");
        appletVersion = getArguments().getString("appletVersion");
        // 0 means no failed order sync, so each new view starts with that state.
        resultStatus = 0;
        // onActivityResult uses tradeRecord, so it must be built here before any result can come
        // back.
        tradeRecord = new PayConfig(getActivity(), new OpenCardPayCallback(this));
        return view;
    }


    @Override
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.rv_click_open:
                // The host must be an SztNFCActivity for this cast. Its init task blocks the open
                // flow while it runs.
                AsyncTask task = ((SztNFCActivity) getActivity()).getInitTask();
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    ToastUtil.showToast(getActivity(), getString(R.string.task_is_running));
                } else {
                    // While the first-bind flag is still set, the device counts as not identified,
                    // so only a toast is shown and no dialog.
                    if (SettingsStore.getInstance().isLaserFirstBind()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.not_identify_device));
                        Log.d("rd96", "isFirstBind>>>>>>>>");
                    } else {
                        final SztConfirmDialog confirmDialog = new SztConfirmDialog(getActivity());
                        confirmDialog.setTexts(getString(R.string.about_open_card_message),
                                getString(R.string.open_card_messagae), getString(R.string.cancel),
                                getString(R.string.open_now),
                                new OpenCardClickListener(this,confirmDialog));
                        // The confirm listener holds this dialog so it can dismiss it once a task
                        // starts.
                        confirmDialog.show();
                    }
                }
                break;

        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        if (event.what == 303) {
        } else if (event.what == 500) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ResourceUtil.release(rechargeTask);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results are forwarded to PayConfig whatever the request code.
        tradeRecord.onActivityResult(requestCode, resultCode, data);
    }
}
