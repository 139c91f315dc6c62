package com.evvonix.rechargelibrary.flow;

/**
 * 应用注册结果回调接口。
 *
 * <p>调用 { @link RegisterLauncher#launch(android.content.Context, RegisterCallback) }
 * 时传入回调实例，由 { @link com.evvonix.rechargelibrary.RegisterActivity} 触发 { @link #onRegistered()}。</p>
 *
 */
public interface RegisterCallback {

    /**
     * 应用注册完成回调方法。
     */
    void onRegistered();
}
