/*
 * Background task that calls a named service method by reflection and publishes the outcome as an
 * EventMessage. onPreExecute may show a LoadingDialog, doInBackground runs invokeService, and
 * onPostExecute hands the StringPair to onResponse. onResponse hides the dialog, may show a toast,
 * and posts a message whose what is the hashCode of the method name. Failures post arg1 -1 with
 * the fallback, or with a marker string when no fallback was given.
 */
package com.cymetro.common.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cymetro.common.R;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.util.DeviceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInvoker extends BackgroundTask {


    private Class serviceClass;
    Context context;
    LoadingDialog dialog;
    /**
     * Sent as obj in place of an error marker when the call fails; may be null.
     */
    Object fallback;

    public ServiceInvoker(Class serviceClass, Context context, Object fallback) {
        this.serviceClass = serviceClass;
        this.context = context;
        this.fallback = fallback;
    }

    /**
     * Both default to true; the setters return this so they can be chained before the task runs.
     */
    protected boolean showDialog = true;
    protected boolean showToast = true;

    public ServiceInvoker setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public ServiceInvoker setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    private boolean shouldShowDialog() {
        return showDialog;
    }

    private void showLoading() {
        // Only an Activity context shows the dialog, and other contexts run without one; the
        // dialog is reused across runs.
        if (context instanceof Activity) {
            if (dialog == null) {
                dialog = new LoadingDialog(context);
            }
            // Showing only when closed keeps LoadingDialog's showCount at one, so a single cancel
            // closes it.
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    private void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            // cancel goes through LoadingDialog.dismiss, so its keepOpen and showCount rules still
            // apply.
            dialog.cancel();
        }
    }

    protected StringPair invokeService(Object... objs) {
        StringPair pair;
        // The last argument must be a String naming the method, and it doubles as the result key.
        // The other arguments pass through, e.g. objs of a, 3 and login calls login with a and 3.
        String uuid = (String) objs[objs.length - 1];

        if (!DeviceUtils.isNetworkConnected(context)) {
            pair = new StringPair(uuid, "Net error!");
        } else {
            String methodName = uuid;
            Object[] objs1 = new Object[objs.length - 1];
            for (int i = 0; i < objs.length - 1; i++) {
                objs1[i] = objs[i];
            }
            try {
                // serviceClass must declare public static getUService and getRService, since both
                // are invoked with a null receiver. The U service is searched first, and the first
                // public method with a matching name is used whatever its parameter types.
                Method getUService = serviceClass.getMethod("getUService");
                Method getRService = serviceClass.getMethod("getRService");
                Object object = getUService.invoke(null);

                Method[] uServiceMethos = object.getClass().getMethods();
                for (Method method : uServiceMethos) {
                    if (method.getName().equals(methodName)) {
                        // The method must return a String; any other return type fails the cast
                        // and the call ends as time_out.
                        String result = (String) method.invoke(object, objs1);
                        pair = new StringPair(uuid, result);
                        return pair;
                    }
                }
                object = getRService.invoke(null);
                Method[] rServiceMethods = object.getClass().getMethods();
                for (Method method : rServiceMethods) {
                    if (method.getName().equals(methodName)) {
                        String result = (String) method.invoke(object, objs1);
                        pair = new StringPair(uuid, result);
                        return pair;
                    }
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 到这儿，说明调用失败，返回一个超时
            pair = new StringPair(uuid, "time_out");
        }
        return pair;
    }

    @Override
    protected void onPreExecute() {
        if (shouldShowDialog()) {
            showLoading();
        }
    }

    @Override
    protected Object doInBackground(final Object[] objs) {
        return invokeService(objs);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResponse((StringPair) result);
    }

    protected void onResponse(StringPair pair) {
        super.onPostExecute(pair);
        hideLoading();
        EventMessage msg = new EventMessage();
        // Subscribers tell replies apart by the hashCode of the method name string.
        msg.what = pair.key.hashCode();
        // A service that literally returns time_out or Net error! is handled the same as the
        // failure that string names.
        if (pair.value.equals("time_out")) {
            if (showToast) {
                Toast.makeText(context, R.string.time_out, Toast.LENGTH_LONG).show();
            }
            msg.arg1 = -1;
            if (fallback != null) {
                msg.obj = fallback;
            } else {
                msg.obj = "Net error!";
            }
            EventPoster.post(msg);
        } else if (pair.value.equals("Net error!")) {
            if (showToast) {
                Toast.makeText(context, R.string.network_load_error, Toast.LENGTH_LONG).show();
            }
            msg.arg1 = -1;
            if (fallback != null) {
                msg.obj = fallback;
            } else {
                msg.obj = "Net error!";
            }
            EventPoster.post(msg);
        } else {
            System.out.println("===========result==========" + pair.value);
            try {
                // A successful reply must be a JSON object with an int code and a result value;
                // e.g. code 0 and result ok posts arg1 0 and obj ok. A missing key or malformed
                // JSON takes the catch branch.
                JSONObject jObj = new JSONObject(pair.value);
                int code = jObj.getInt("code");
                String data = jObj.getString("result");
                msg.arg1 = code;
                msg.obj = data;
                EventPoster.post(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                if (showToast)
                    Toast.makeText(context, R.string.result_error, Toast.LENGTH_SHORT).show();
                msg.arg1 = -1;
                if (fallback != null) {
                    msg.obj = fallback;
                } else {
                    // Without a fallback, a parse failure posts the time_out marker.
                    msg.obj = "time_out";
                }
                EventPoster.post(msg);
            }
        }
    }

}
