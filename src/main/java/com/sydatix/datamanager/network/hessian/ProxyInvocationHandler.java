/*
 * Makes remote calls asynchronous. A String-returning method starts a background task and returns
 * its key at once. The task runs the real Hessian call and reads the JSON envelope: code, with
 * result on 0 and err otherwise. It then posts an AsyncResult carrying that key on the default
 * EventBus. Calling cancel with a key stops the matching task. pendingTasks links the two paths: a
 * task is added before it runs and removed when it finishes or is cancelled.
 */
package com.sydatix.datamanager.network.hessian;

import com.caucho.hessian.client.HessianRuntimeException;
import com.cymetro.common.obfuscate.KeepMember;
import com.cymetro.common.support.BackgroundTask;
import com.sydatix.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyInvocationHandler implements InvocationHandler {

    private InvocationHandler delegate;

    public ProxyInvocationHandler(InvocationHandler delegate) {
        this.delegate = delegate;
    }

    public final static EventBus getClient() {
        return EventBus.getDefault();
    }

    class InvokeTask extends BackgroundTask<InvocationHandler, Integer, String> {
        private final Object target;
        private final Method method;
        private final Object[] args;

        private int resultCode;
        private String resultMessage;

        public InvokeTask(Object target, Method method, Object[] args) {
            this.target = target;
            this.method = method;
            this.args = args;
        }

        @Override
        protected String doInBackground(InvocationHandler... params) {
            String result = null;
            try {
                // The remote method must return a JSON string; any other type fails the cast and
                // falls into the Throwable case.
                String response = (String) params[0].invoke(target, method, args);

                JSONObject json = new JSONObject(response);
                resultCode = json.getInt("code");
                if (resultCode == 0) {
                    resultMessage = json.getString("result");
                    result = resultMessage;
                } else {
                    resultMessage = json.getString("err");
                    result = null;
                }
            } catch (JSONException e) {
                // The failure codes separate the causes: 1234562 for a bad envelope, 1234590 for a
                // Hessian runtime error and 1234559 for any other error. A cancel uses 1234591 in
                // finish.
                e.printStackTrace();
                resultCode = 1234562;
                resultMessage = e.getMessage();
            } catch (HessianRuntimeException e) {
                e.printStackTrace();
                resultCode = 1234590;
                resultMessage = e.getMessage();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                resultCode = 1234559;
                resultMessage = throwable.getMessage();
            }
            return result;
        }

        @Override
        protected final void onPostExecute(String result) {
            finish(false);
        }

        @Override
        protected final void onCancelledWithResult(String result) {
            super.onCancelledWithResult(result);
            finish(true);
        }

        @Override
        protected void onPreExecute() {
            // Registering before the task runs lets cancel find it by key while it is in flight.
            pendingTasks.put(key(), this);
        }

        protected void finish(boolean cancelled) {
            pendingTasks.remove(key());
            int error = cancelled ? 1234591 : resultCode;
            AsyncResult asyncResult = new AsyncResult(error, resultMessage, method.getName(), key());
            DebugLog.p("操作结果: ", asyncResult);
            // Cancelled tasks are only logged, so bus listeners never receive a result for a call
            // they cancelled.
            if (!cancelled) {
                getClient().post(asyncResult);
            }
        }

        /**
         * The same string serves as the map key and as the value returned to the caller, so a
         * caller can pass it back to cancel.
         */
        public String key() {
            return toString();
        }
    }

    private Map<String, BackgroundTask> pendingTasks = new HashMap<>();

    @KeepMember
    public interface Canceller {
        String METHOD_CANCEL = "cancel";

        void cancel(String key);
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws
            Throwable {
        Object result = null;
        Class retType = method.getReturnType();
        // Only two shapes are supported: a String return runs asynchronously, and a method named
        // cancel stops a task. Anything else throws.
        if (String.class.equals(retType)) {
            //通讯调用，返回一个标示这个操作的key
            InvokeTask it = new InvokeTask(proxy, method, args);
            it.execute2(delegate);
            result = it.key();
        } else if (Canceller.METHOD_CANCEL.equals(method.getName())) {
            //撤销调用操作
            BackgroundTask task = pendingTasks.remove(args[0]);
            if (task != null) {
                task.cancel2(true);
            }
        } else {
            throw new RuntimeException(String.format("返回值类型未做处理：%s %s()", retType, method));
        }
        return result;
    }

}
