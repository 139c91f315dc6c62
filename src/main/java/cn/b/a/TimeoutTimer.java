/*
 * One-shot timer backed by a new thread per run. restart interrupts any running thread and starts
 * a fresh one, which sleeps delayMs and then calls the listener on that same thread, off the main
 * thread.
 */
package cn.b.a;

/**
 * 带超时的计时器
 */
final class TimeoutTimer {
    /**
     * 计时器的线程
     */
    private Thread thread;
    /**
     * 延迟执行的毫秒数
     */
    int delayMs;
    /**
     * 超时监听器
     */
    TimeoutListener listener;

    /**
     * 创建一个计时器
     *
     * @param delayMs  延迟执行的毫秒数
     * @param listener 时间流逝后的行为
     */
    public TimeoutTimer(int delayMs, TimeoutListener listener) {
        this.delayMs = delayMs;
        this.listener = listener;

        // The first thread is created but not started, so cancel does nothing until restart.
        this.thread = createThread();
    }

    /**
     * 创建线程
     *
     * @return 线程
     */
    private Thread createThread() {
        return new Thread(new TimerRunnable(this));
    }

    /**
     * 设置超时时间
     *
     * @param delayMs 新的超时时间
     */
    public final void setDelay(int delayMs) {
        // The new delay takes effect at the next restart, since a running thread has already
        // started its sleep.
        this.delayMs = delayMs;
    }

    /**
     * 停止计时器的运行
     */
    public final void cancel() {
        if (this.thread.isAlive()) {
            // Interrupting ends the sleep with InterruptedException, so the listener is skipped.
            // Once the listener has started, cancel no longer prevents it.
            this.thread.interrupt();
        }
    }

    /**
     * 重新启动
     */
    public final void restart() {
        this.cancel();
        this.thread = this.createThread();
        // A freshly created thread is never alive, so this branch always starts it.
        if (!this.thread.isAlive()) {
            this.thread.start();
        }
    }

    /**
     * 超时监听器
     */
    public interface TimeoutListener {
        /**
         * 超时时调用
         */
        void onTimeout();
    }

}
