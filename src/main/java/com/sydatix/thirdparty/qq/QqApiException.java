/*
 * Exception for QQ API failures that keeps the returned code and, when the base class resolves no
 * message, looks the code up under the "code_qq" key.
 */
package com.sydatix.thirdparty.qq;

import com.sydatix.thirdparty.login.ApiException;

public class QqApiException extends ApiException {

    public QqApiException(int code, String msg) {
        super(code, msg);
    }

    public QqApiException(Throwable throwable, int code) {
        super(throwable, code);
    }

    @Override
    protected String resolveBaseMessage() {
        String base = super.resolveBaseMessage();
        if (base == null) {
            base = lookupMessage(getCode(), "code_qq");
        }
        return base;
    }
}
