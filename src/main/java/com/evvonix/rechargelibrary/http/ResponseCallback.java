package com.evvonix.rechargelibrary.http;

import org.json.JSONObject;

/**
 * 请求回调
 */
public interface ResponseCallback {

    /**
     * 返回Http请求响应
     * @param jsonObject 封装的响应
     */
    void onResponse(JSONObject jsonObject);

    /**
     * 响应结束
     */
    void onFinish();
}
