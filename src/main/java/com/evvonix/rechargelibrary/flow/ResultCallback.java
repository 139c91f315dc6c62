/*
 * Two-step callback: a session id on success, then a separate end-of-flow signal.
 */
package com.evvonix.rechargelibrary.flow;

public interface ResultCallback {
    /**
     * 成功,获取结果
     */
    public void onResult(String sessionId);

    /**
     * 流程结束
     */
    public void onComplete();
}
