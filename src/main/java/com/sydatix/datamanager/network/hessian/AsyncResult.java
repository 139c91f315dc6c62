/*
 * Holds the outcome of one background server call, which is its numeric code, the raw server text,
 * the called method's name and the key that named the call, and turns the code into display text.
 */
package com.sydatix.datamanager.network.hessian;

import android.content.Context;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.thirdparty.login.ApiException;

/**
 * 后台操作的结果
 */
public class AsyncResult {
    public final int code;

    // 原始服务端错误信息
    public final String message;

    public final String methodName;

    public final String key;

    public AsyncResult(int code, String message, String methodName, String key) {
        this.code = code;
        this.message = message;
        this.methodName = methodName;
        this.key = key;
    }

    public String getMessage() {

        // The lookup order sets priority: the base table wins over the hessian table, and both win
        // over the server's text; only when all three are absent does the code go into the generic
        // unknown-error string.
        String errMsg = ApiException.lookupMessage(code, "code_base");

        if (errMsg == null) {
            errMsg = ApiException.lookupMessage(code, "code_hessian");
            if (errMsg == null) {
                if (message != null) {
                    errMsg = message;
                } else {
                    //未找到指定错误代号的说明：
                    Context context = App.getInstance2();
                    errMsg = context.getString(R.string.unknown_error, code);
                }
            }
        }

        return errMsg;
    }

    @Override
    public String toString() {
        // Prints both the resolved text and the raw message, so a table hit does not hide what the
        // server actually sent.
        return String.format("AsyncResult: code=%s, %s, %s",
                code, getMessage(), message);
    }

}
