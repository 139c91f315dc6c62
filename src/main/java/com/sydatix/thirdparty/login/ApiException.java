/*
 * Exception carrying an integer code, either an HTTP status or a code given with a wrapped cause,
 * and turning it into text for display. getDisplayMessage tries a string resource found from the
 * code, then the exception message, then a formatted unknown-error string, so it never returns
 * null.
 */
package com.sydatix.thirdparty.login;

import android.content.res.Resources;

import com.sydatix.App;
import com.sydatix.R;

public class ApiException extends Exception {

    private int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public ApiException(int status, String message) {
        super(message);
        this.code = status;
    }

    /**
     * 查找资源文件中，指定错误代码对应的字符串
     *
     * @param code 错误代码
     * @param prefix 资源前缀
     * @return 找到的资源字符串
     */
    public static String lookupMessage(int code, String prefix) {
        App app = App.getInstance2();
        // Negative codes get an n so the name stays a valid resource name: code -5 with prefix
        // code_base gives code_base_n5, and 404 gives code_base_404.
        String res = prefix + "_" + (code < 0 ? "n" : "") + code;
        int resId = app.getResources().getIdentifier(res, "string", app.getPackageName());
        String message = null;
        try {
            // getIdentifier yields 0 when no resource matches, and getString then throws
            // NotFoundException, which is swallowed so the method returns null.
            message = app.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
        }
        return message;
    }

    /**
     * 获取该错误的消息
     * 该方法不会返回 null
     */
    public final String getDisplayMessage() {
        String message = resolveBaseMessage();
        if (message == null) {
            message = getMessage();
            if (message == null) {
                message = App.getInstance2()
                        .getString(R.string.unknown_error, getCode());
            }
        }
        return message;
    }

    /**
     * 根据错误代码分析对应的字符串
     */
    protected String resolveBaseMessage() {
        return lookupMessage(getCode(), "code_base");
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        String s = super.toString();
        return String.format("code=%s, %s, %s\n%s", getCode(), getDisplayMessage(), getMessage(), s);
    }
}
