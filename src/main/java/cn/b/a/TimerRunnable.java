/*
 * Body of each timer thread: sleep for the owner's delay, then fire its listener, unless
 * interrupted first.
 */
package cn.b.a;

final class TimerRunnable implements Runnable {
    /**
     * 所属的计时器对象
     */
    private TimeoutTimer owner;

    /**
     * 用于操作线程的计时器线程
     *
     * @param owner 所属的计时器
     */
    TimerRunnable(TimeoutTimer owner) {
        this.owner = owner;
    }

    /**
     * 执行计时
     */
    @Override
    public final void run() {
        try {
            // delayMs is read once, when the sleep starts.
            Thread.sleep(owner.delayMs);
            owner.listener.onTimeout();
        } catch (InterruptedException ignore) {

        }
    }
}
