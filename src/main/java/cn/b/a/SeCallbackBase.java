package cn.b.a;

/**
 * 回调
 */
public abstract class SeCallbackBase<T> {
    /***
     * 成功回调，result是返回数据内容
     *
     * @param result 返回数据
     */
    public void onSuccess(T result) {
        // Success always reports 100 unless an override skips super.
        onProgress(100);
    }

    /**
     * 错误回调
     *
     * @param ex 错误对象
     */
    public void onError(SeException ex) {
        // Errors reset progress to 0.
        onProgress(0);
    }

    /**
     * 进度回调，当通信进度被推进时，得到的是0 - 100之间的整数
     *
     * @param progress 当前进度
     */
    public void onProgress(int progress) {
    }
}
