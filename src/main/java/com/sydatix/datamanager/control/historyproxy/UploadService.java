/*
 * Background IntentService that sends health data to two remote targets. enqueueUpload starts it
 * with target 1, which, while the third-party session is logged in, sends the given record or the
 * current step or sleep summary as a report. scheduleUpload starts target 2, which posts today's
 * steps while a saved sign-in code exists. onHandleIntent reads the target, type and optional
 * payload extras and dispatches; API errors are printed and dropped.
 */
package com.sydatix.datamanager.control.historyproxy;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.sydatix.App;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.thirdparty.login.ApiException;
import com.sydatix.thirdparty.qq.QqAuth;
import com.sydatix.thirdparty.qq.report.BloodReport;
import com.sydatix.thirdparty.qq.report.SleepReport;
import com.sydatix.thirdparty.qq.report.StepsReport;
import com.sydatix.thirdparty.qq.report.WeightReport;
import com.sydatix.wechat.WechatCallbackHub;
import com.sydatix.thirdparty.weixinservice.WeixinStepRequest;
import com.sydatix.util.DebugLog;

import java.io.Serializable;

public class UploadService extends IntentService {

    /**
     * The day's steps go to the WeChat service (target 2, uploadSport) while a WeChat sign-in's
     * code is saved: the service knows the user by it.
     */
    public static void scheduleUpload(final Class genericType, final Serializable data) {
        // With no saved code nothing is started; data is sent along, but uploadSport does not read
        // it.
        if (!TextUtils.isEmpty(WechatCallbackHub.getSavedCode())) {
            App.getInstance2().startService(new Intent(App.getInstance2(),
                    UploadService.class).putExtra("target", 2)
                    .putExtra("type", genericType)
                    .putExtra("data", data));
        }
    }

    /**
     * 加入立即执行队列
     */
    public static void enqueueUpload(final Class genericType, final Serializable data) {
        // Weight and heart records need a payload because their reports are built from it; other
        // types may pass null and are read from proxies when handled.
        if (QqAuth.getTencent().isLoggedIn()
                && (!WeightData.class.equals(genericType) || data != null)
                && (!HeartEntity.class.equals(genericType) || data != null)) {
            if (data instanceof WeightData) {
                WeightData weightData = (WeightData) data;
                // Weight data is sent only if memberId and matchFlag are both 0 and it belongs to
                // the current user; otherwise the call does nothing.
                if (weightData.getMemberId() != 0
                        || weightData.getMatchFlag() != 0
                        || !weightData.getUserId().equals(App.currentUserId())) {
                    return;
                }
            }
            App.getInstance2().startService(new Intent(App.getInstance2(),
                    UploadService.class).putExtra("target", 1)
                    .putExtra("type", genericType)
                    .putExtra("data", data));
        }
    }


    public UploadService() {
        super("upload");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing target falls back to 1; values other than 1 and 2 are ignored.
        int target = intent.getIntExtra("target",
                1);
        Class dataClass = (Class) intent.getSerializableExtra("type");
        Serializable data = intent.getSerializableExtra("data");

        DebugLog.logInfo(dataClass.getSimpleName(), target, data);
        switch (target) {
            case 1:
                try {
                    uploadHistory(data, dataClass);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    uploadSport(data, dataClass);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void uploadSport(Serializable data, Class dataClass) throws ApiException {
        // Only step records are handled: the timestamp is divided by 1000 into seconds and cast to
        // int, and nothing is sent when there is no summary for today.
        if (K3DevSport.class.equals(dataClass)) {
            K3DevSport devSport = HistoryProxyRegistry.getSportProxy().getTodaySummary();
            K3DevSport sport = devSport;
            if (sport != null) {
                new WeixinStepRequest((int) (sport.getTimestamp() / 1000L), sport.getStep(),
                        WechatCallbackHub.getSavedCode()).execute();
            }
        }
    }

    private void uploadHistory(Serializable data, Class dataClass) throws ApiException {
        // Steps use the payload when it is a K3DevSport and otherwise today's summary; sleep
        // always uses the proxy's current summary; weight and heart cast the payload, which
        // enqueueUpload required to be present.
        if (K3DevSport.class.equals(dataClass)) {
            K3DevSport sport;
            if (data != null && data instanceof K3DevSport) {
                sport = (K3DevSport) data;
                new StepsReport(sport).execute();
            } else {

                sport = HistoryProxyRegistry.getSportProxy().getTodaySummary();
                if (sport != null) {
                    new StepsReport(sport).execute();
                }
            }
        } else if (K3SleepSummary.class.equals(dataClass)) {
            K3SleepSummary sleepSummary = HistoryProxyRegistry.getSleepProxy().getSleepSummary();
            if (sleepSummary != null) {
                new SleepReport(sleepSummary).execute();
            }
        } else if (WeightData.class.equals(dataClass)) {
            new WeightReport((WeightData) data).execute();
        } else if (HeartEntity.class.equals(dataClass)) {
            BloodReport bloodReport = new BloodReport((HeartEntity) data);
            bloodReport.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.pLife();
    }
}
