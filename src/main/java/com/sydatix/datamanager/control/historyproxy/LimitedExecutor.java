/*
 * Runs at most maxAmount tasks at once on a delegate executor and holds the rest in a first-in,
 * first-out pending list. Each free slot takes the next pending task and hands a SlotTask to the
 * delegate; when that task ends, SlotTask calls startSlot to refill the slot. pauseLoading stops
 * slots from taking new work without stopping running tasks, and resumeLoading refills every free
 * slot.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.cymetro.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class LimitedExecutor implements Executor {
    private Executor delegate;
    /**
     * A null entry marks a free slot. The array is package-visible because SlotTask reads its task
     * from it.
     */
    Runnable[] runningTasks;
    private List<Runnable> pendingTasks = new ArrayList<>();
    private boolean enabled = true;

    public LimitedExecutor(Executor filter, int maxAmount) {
        this.runningTasks = new Runnable[maxAmount];
        delegate = filter;
    }

    public synchronized void pauseLoading() {
        LogUtils.pThreadPool("停止加载");
        enabled = false;
    }

    public synchronized void resumeLoading() {
        LogUtils.pThreadPool("继续加载");
        enabled = true;
        // Passing null queues nothing but fills every free slot from the pending list.
        execute(null);
    }

    private void enqueue(Runnable runnable) {
        // Removing first means resubmitting a task that is already pending moves it to the back
        // rather than queuing it twice.
        pendingTasks.remove(runnable);
        pendingTasks.add(runnable);
    }

    private Runnable dequeue() {
        Runnable runnable;
        if (pendingTasks.size() > 0) {
            runnable = pendingTasks.remove(0);
        } else {
            runnable = null;
        }
        return runnable;
    }

    /**
     * 执行任务
     */
    @Override
    public synchronized void execute(Runnable runnable) {
        if (runnable != null) {
            enqueue(runnable);
        }
        for (int i = 0; i < runningTasks.length; i++) {
            if (runningTasks[i] == null) {
                startSlot(i);
            }
        }
        LogUtils.pThreadPool(delegate, "size=" + runningTasks.length, "active=" + countActive(), "queue=" + pendingTasks.size());
    }

    private int countActive() {
        int count = 0;
        for (Runnable runnable : runningTasks) {
            if (runnable != null) {
                count++;
            }
        }
        return count;
    }

    protected synchronized void startSlot(int idx) {
        // While paused, a finishing task clears its slot instead of taking new work. For example,
        // with two slots and three tasks, the third starts when either of the first two finishes,
        // but only if loading is enabled.
        if (!enabled) {
            runningTasks[idx] = null;
            return;
        }
        Runnable runnable = dequeue();
        runningTasks[idx] = runnable;
        if (runnable != null) {
            delegate.execute(new SlotTask(this, idx));
        }
    }
}
