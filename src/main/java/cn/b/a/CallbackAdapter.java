package cn.b.a;

/**
 * 转换回调类型
 */
final class CallbackAdapter extends SeCallbackBase {
    /**
     * 用于转换的回调接口
     */
    private SeCallbackBase callback;

    /**
     * 创建一个回调适配器
     *
     * @param device   协议设备
     * @param callback 用于转换的回调接口
     */
    CallbackAdapter(ProtocolDevice device, SeCallbackBase callback) {
        this.callback = callback;
    }

    /**
     * 设置成功
     *
     * @param result 结果
     */
    @Override
    public final void onSuccess(Object result) {
        // The cast throws ClassCastException for a non-ValueHolder result; the wrapped callback
        // receives the value.
        super.onSuccess((ValueHolder) result);
        callback.onSuccess(result);
    }

    /**
     * 当发生错误时调用
     *
     * @param ex 发生的异常
     */
    @Override
    public final void onError(SeException ex) {
        super.onError(ex);
        callback.onError(ex);
    }
}
