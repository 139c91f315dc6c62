package com.sydatix.activity.homepage.newhomepage.nfc;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cymetro.common.dialog.LoadingDialog;

/**
 * Runs a TaskCallback's work off the main thread. The callback's onPreExecute fills the loading
 * dialog and returns true to have it shown; cancelling the dialog cancels the task. A task still
 * running after TIMEOUT_MILLIS is stopped by StopTaskRunnable. The callback gets either
 * onPostExecute or onCancelled, once.
 */
public class ActionTask extends AsyncTask<Void, Void, String> {

    static final long TIMEOUT_MILLIS = 60 * 1000;

    private final Activity activity;

    private final TaskCallback callback;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable stopRunnable = new StopTaskRunnable(this);

    private LoadingDialog dialog;

    private boolean finished;

    public ActionTask(Activity activity, TaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Null-safe cancel of a running task.
     */
    public static void cancelTask(ActionTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    public static void cancel(ActionTask task) {
        cancelTask(task);
    }

    @Override
    protected void onPreExecute() {
        dialog = new LoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new TaskCancelListener(this));
        if (callback.onPreExecute(dialog) && !activity.isFinishing()) {
            dialog.show();
        }
        handler.postDelayed(stopRunnable, TIMEOUT_MILLIS);
    }

    @Override
    protected String doInBackground(Void... params) {
        return callback.doInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        if (finish()) {
            callback.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (finish()) {
            callback.onCancelled();
        }
    }

    private boolean finish() {
        handler.removeCallbacks(stopRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    public interface TaskCallback {
        /**
         * Runs on the main thread before the work; true shows the dialog.
         */
        boolean onPreExecute(LoadingDialog loadingDialog);

        String doInBackground(Void... params);

        void onPostExecute(String result);

        void onCancelled();
    }
}
