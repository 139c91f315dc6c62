/*
 * This thread pool logs a one-line statistics summary, tagged with its thread factory, after each
 * submission and before and after each task runs. The summary uses ThreadPoolExecutor's own
 * counters, which that class documents as approximate.
 */
package com.cymetro.common.support;

import com.cymetro.common.util.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitorThreadPool extends ThreadPoolExecutor{
    public MonitorThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
        // Logged after super.execute, so the figures already count the command just submitted.
        LogUtils.pThreadPool(getThreadFactory(), getPoolStats());
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        LogUtils.pThreadPool(getThreadFactory(), getPoolStats());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        LogUtils.pThreadPool(getThreadFactory(), getPoolStats());
    }

    protected String getPoolStats() {
        int active=getActiveCount();
        long task=getTaskCount();
        long completed=getCompletedTaskCount();
        int poolSize=getPoolSize();
        int coreSize=getCorePoolSize();
        int maxSize=getMaximumPoolSize();
        int largestSize=getLargestPoolSize();
        // Sizes print as current/core/max/largest. Queue is inferred as task minus completed minus
        // active, so Task=10, Completed=6, Active=2 give Queue=2.
        return String.format("poolSize=%s/%s/%s/%s, Active=%s, Task=%s, Completed=%s, Queue=%s",
                poolSize, coreSize, maxSize,largestSize,
                active, task,completed, task-completed-active);
    }

}
