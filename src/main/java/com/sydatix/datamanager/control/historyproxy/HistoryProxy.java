/*
 * Per-type history store that answers UI reads from in-memory LRU caches at once and fills them in
 * the background. A getter returns the cached, possibly empty, value, then asks the day and week
 * trackers whether the range is missing and queues load tasks. Those tasks replace cached day
 * lists and add the days to pendingKeys. After a 100 ms quiet period those days lose their daily
 * and weekly summaries and every listener is told, so the next read rebuilds from fresh lists.
 */
package com.sydatix.datamanager.control.historyproxy;

import android.database.Observable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.LogUtils;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.Dao.BaseHistoryDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class HistoryProxy<DATA extends HistoryTypes.HistoryEntity, SUMMARY extends HistoryTypes.HistoryRecord> extends Observable<HistoryTypes.HistoryChangeListener> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Executor ioExecutor = BackgroundTask.DEFAULT_EXECUTOR;
    public static final Executor pooledExecutor = BackgroundTask.LOCAL_EXECUTOR;
    /**
     * Week fetches run on the io executor and day reloads on the pooled one, each behind its own
     * LimitedExecutor; suspendQueues and resumeQueues pause and resume both together.
     */
    private final LimitedExecutor weekQueue = new LimitedExecutor(ioExecutor, 1);
    private final LimitedExecutor dayQueue = new LimitedExecutor(pooledExecutor, 1);

    final HistoryRangeProxy.HistoryRangeView<DATA> weekTracker;
    final HistoryRangeProxy.HistoryRangeView<DATA> dayTracker;

    /**
     * Summaries are keyed by day start (up to 365) and by week start (up to 52); dataCache
     * removals reset the day tracker through EvictionCache.
     */
    private LruCache<Long, SUMMARY> dailySummaryCache = new LruCache<>(365);
    private LruCache<Long, SUMMARY> weeklySummaryCache = new LruCache<>(52);
    private LruCache<Long, List<DATA>> dataCache = new EvictionCache(this, 365);

    private UploadScheduler uploadScheduler = new UploadScheduler();

    // 等待通知界面刷新的日期
    final Set<Long> pendingKeys = new TreeSet<>();
    private Runnable flushTask = new PendingNotifyTask(this);

    BaseHistoryDao<DATA> dao;

    private Class<DATA> dataClass;
    private Class<SUMMARY> summaryClass;
    @Deprecated
    private HistoryTypes.HistoryRecord.SummaryFactory<DATA, SUMMARY> legacyBuilder;

    HistoryProxy(Class<DATA> dataClass,
                 Class<SUMMARY> summaryClass,
                 BaseHistoryDao<DATA> dao,
                 HistoryTypes.HistoryTimeRangeQuery<DATA> dayQuery,
                 HistoryTypes.HistoryTimeRangeQuery<DATA> weekQuery,
                 HistoryTypes.HistoryRecord.SummaryFactory<DATA, SUMMARY> summaryFactory) {

        this.dataClass = dataClass;
        this.summaryClass = summaryClass;
        this.dao = dao;
        legacyBuilder = summaryFactory;

        weekTracker = new HistoryRangeProxy.HistoryRangeView<>(new HistoryRangeProxy<>(weekQuery, HistoryFetcher.DEFAULT_SPAN));
        dayTracker = new DayRangeTracker(this, new HistoryRangeProxy<>(dayQuery, ChartPeriod.DAY));
    }

    /**
     * Bit flags select what to drop: 0x1 daily summaries, 0x2 weekly summaries, 0x4 day lists, 0x8
     * day-tracker state, 0x10 week-tracker state. For example, invalidate(0x5) clears daily
     * summaries and day lists only.
     */
    public void invalidate(int flags) {
        if ((flags & 0x1) != 0) dailySummaryCache.evictAll();
        if ((flags & 0x2) != 0) weeklySummaryCache.evictAll();
        if ((flags & 0x4) != 0) dataCache.evictAll();
        if ((flags & 0x8) != 0) dayTracker.clearCache();
        if ((flags & 0x10) != 0) weekTracker.clearCache();
    }


    private static final int DELAY_TIME = 100;

    public void suspendQueues() {
        weekQueue.pauseLoading();
        dayQueue.pauseLoading();
    }

    public void resumeQueues() {
        weekQueue.resumeLoading();
        dayQueue.resumeLoading();
    }

    private void scheduleRange(Object owner, long start, long end) {
        // A null owner gets cached values only, and no background load is queued.
        if (owner == null) return;
        // Day gaps are reloaded through dayQueue; week gaps are re-queried through weekQueue, and
        // that path also clears and reloads the affected days.
        if (dayTracker.hasMissing(start, end)) {
            dayQueue.execute(new RangeRefreshTask(this, owner, start, end));
        }
        if (weekTracker.hasMissing(start, end)) {
            weekQueue.execute(new RangeFetchTask(this, owner, start, end));
        }

    }

    /**
     * Queries the range, clears the day-loaded flag for each day that has records, then reloads
     * from the first listed day to one day (86400000 ms) past the last. Records on days D and D+2
     * reload the span from D to D plus 3 days.
     */
    void refreshRange(long startTime, long endTime, HistoryTypes.HistoryRangeQuery<DATA> rangeQuery) {
        List<DATA> datas = rangeQuery.queryByRange(startTime, endTime);
        if (datas.size() > 0) {
            List<Long> days = HistoryGrouper.distinctDays(datas, ChartPeriod.DAY);
            for (Long mills : days) {
                dayTracker.clearDay(mills);
            }
            reloadRange(days.get(0), days.get(days.size() - 1) + 86400000L);
        }
    }

    /**
     * Each day group is sorted by getSortComparator, passed through filterData, and replaces that
     * day's cached list; a replacement does not reset the day tracker. Days with no records keep
     * their old list, and only days that received records are queued for notification.
     */
    void reloadRange(long start, long end) {
        List<DATA> datas = dayTracker.queryRange(start, end);
        if (datas.size() > 0) {
            Map<Long, List<DATA>> map = HistoryGrouper.groupByDay(datas, getSortComparator(), ChartPeriod.DAY);
            for (Map.Entry<Long, List<DATA>> entry : map.entrySet()) {
                List<DATA> filtered = filterData(entry.getKey(), entry.getValue());
                dataCache.put(entry.getKey(), filtered);
            }
            postNotify(map.keySet());
        }
    }


    void notifyChanged(Long... startDays) {
        StringBuilder modifyDays = new StringBuilder();
        for (Long day : startDays) {
            modifyDays.append(DateUtils.formatMillisDefault(day)).append(", ");
        }
        LogUtils.pThreadPool("通知界面刷新:>>" + modifyDays.toString());
        for (Long day : startDays) {
            // Drops the day's summary and the summary of the week containing it, so both are
            // rebuilt from dataCache on the next read.
            if (dailySummaryCache.get(day) != null) {
                dailySummaryCache.remove(day);
            }
            long weekStart = ChartPeriod.WEEK.floorTime(day);
            if (weeklySummaryCache.get(weekStart) != null) {
                weeklySummaryCache.remove(weekStart);
            }
        }
        for (HistoryTypes.HistoryChangeListener objects : mObservers) {
            objects.onHistoryChanged(this, startDays);
        }
    }

    /**
     * =========================================================================================
     * 对外提供的取值格式，相应是否满足，是否需要重新发出请求
     * =========================================================================================
     */
    public SUMMARY getWeekSummary(Object owner, long start) {
        // Returns at once, possibly summarising empty days; the week span is 604800000 ms (7
        // days), and a later listener callback signals when loaded data is in.
        SUMMARY summary = loadWeekSummary(start);
        long end = start + 604800000L;
        // 循环请求所有数据
        scheduleRange(owner, start, end);
        return summary;
    }

    public SUMMARY getDaySummary(Object owner, long day) {
        SUMMARY summary = loadDaySummary(day);
        long end = day + 86400000L;
        // 循环请求所有数据
        scheduleRange(owner, day, end);
        return summary;
    }

    public List<DATA> getDayData(Object owner, long day) {
        List<DATA> data = loadDayData(day);
        long end = day + 86400000L;
        // 循环请求所有数据
        scheduleRange(owner, day, end);
        return data;
    }

    /**
     * =========================================================================================
     * 内存查询，有就永远有
     * =========================================================================================
     */


    private SUMMARY loadWeekSummary(long weekStart) {
        SUMMARY summary = weeklySummaryCache.get(weekStart);
        if (summary == null) {
            // Seven daily summaries, one per 86400000 ms step from weekStart, are merged; each of
            // them may create an empty cached list for its day.
            List<SUMMARY> dailyList = new ArrayList<>();
            // 取7天的
            for (long day = weekStart; day < 604800000L + weekStart; day += 86400000L) {
                SUMMARY s = loadDaySummary(day);
                dailyList.add(s);
            }
            summary = buildSummary(summaryClass, weekStart, dailyList);
            weeklySummaryCache.put(weekStart, summary);
        }
        return summary;
    }

    private SUMMARY loadDaySummary(long day) {
        SUMMARY summary = dailySummaryCache.get(day);
        if (summary == null) {
            // The summary is cached even while the day list is an empty placeholder; notifyChanged
            // removes it once that day reloads.
            summary = createSummary(summaryClass, day, loadDayData(day));
            dailySummaryCache.put(day, summary);
        }
        return summary;
    }

    private List<DATA> loadDayData(long day) {
        List<DATA> data = dataCache.get(day);
        if (data == null) {
            // The empty list is cached, not returned bare, so save() can insert into the same list
            // readers hold until reloadRange replaces it.
            data = new ArrayList<>();
            dataCache.put(day, data);
        }
        return data;
    }

    protected SUMMARY buildSummary(Class<SUMMARY> summaryClass, long day, List<SUMMARY> summaries) {
        SUMMARY summary;
        try {
            // Uses the summaryClass field, not the parameter, and needs a no-arg constructor; each
            // daily summary is folded in with addRecord.
            summary = this.summaryClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("请保留" + this.summaryClass.getSimpleName() + "的无参构造器");
        }
        summary.setTime(new HistoryTime(day));
        for (SUMMARY sleepSummary : summaries) {
            summary.addRecord(sleepSummary);
        }
        return summary;
    }

    protected SUMMARY createSummary(Class<SUMMARY> summaryClass, long day, List<DATA> datas) {
        // legacyBuilder can be null, as HeartHistoryProxy passes it, so such subclasses must
        // override this method.
        return legacyBuilder.createSummary(summaryClass, day, datas);
    }

    protected List<DATA> filterData(Long key, List<DATA> value) {
        return value;
    }


    public Comparator<HistoryTypes.HistoryItem> getSortComparator() {
        return HistoryTypes.HistoryItem.ascComparator;
    }


    /**
     * =========================================================================================
     * 保存到数据库
     * =========================================================================================
     */
    public boolean save(DATA data) {
        boolean isOk = dao.save(data);
        if (isOk) {
            // Reached only when the database save succeeded; otherwise no cache or schedule
            // changes and false is returned.
            weekTracker.clearAt(data.getTime().getDayStart());
            uploadScheduler.scheduleNext();
            long dayStart = DateUtils.startOfDayMillis(data.getTime().getDayStart());
            // Only a day already in cache, including an empty placeholder, is patched; remove
            // relies on the record's equals, so a resaved record is not listed twice.
            if (dataCache.get(dayStart) != null) {
                //先删再加，重新排序
                dataCache.get(dayStart).remove(data);
                dataCache.get(dayStart).add(data);
                Collections.sort(dataCache.get(dayStart), getSortComparator());
            }
            scheduleNotify(dayStart);
        }
        return isOk;
    }

    public boolean saveAll(List<DATA> dataList) {
        // Each record goes through save on its own, so each one re-arms the upload debounce and
        // queues a notification; the individual results are not collected and true is returned.
        for (DATA data : dataList) {
            save(data);
        }
        return true;
    }


    /**
     * =========================================================================================
     * 刷新周期，下次刷新前，自动取消上次没执行完的刷新，并重新安排
     * =========================================================================================
     */
    private class UploadScheduler implements Runnable {
        private AtomicInteger runCount = new AtomicInteger(0);

        private void scheduleNext() {
            long delay = 5000L;
            // Each call cancels the pending run and re-posts it 5 s later, so a stream of saves
            // keeps postponing it; from the 101st call since the last run the delay drops to 0.
            if (runCount.addAndGet(1) > 100) {
                delay = 0L;
            }
            mainHandler.removeCallbacks(this);
            mainHandler.postDelayed(this, delay);
            LogUtils.pThreadPool("pending:", "count:" + runCount.get(), "delay:" + delay);
        }

        @Override
        public void run() {
            // Resets the burst count, then queues uploads by record type: step records get both
            // kinds, sleep summaries only the immediate one, and other types none. Every type then
            // re-reads all its records on the io executor.
            runCount.set(0);
            if (K3DevSport.class.isAssignableFrom(dataClass)) {
                UploadService.enqueueUpload(dataClass, null);
                UploadService.scheduleUpload(dataClass, null);
            } else if (K3SleepSummary.class.isAssignableFrom(dataClass)) {
                UploadService.enqueueUpload(dataClass, null);
            }
            ioExecutor.execute(new RefreshAllTask(HistoryProxy.this));
        }
    }

    // 最大等待时间，延时刷新通告，相同的key在延时时间内
    private void scheduleNotify(Long... startDays) {
        postNotify(Arrays.asList(startDays));
    }

    private void postNotify(Collection<Long> days) {
        // Loader threads and the main-thread flush share pendingKeys, so writes take its lock; the
        // TreeSet folds duplicate days.
        synchronized (pendingKeys) {
            pendingKeys.addAll(days);
        }
        // Re-posting restarts the 100 ms window, so days added within it are reported in one
        // batch.
        mainHandler.removeCallbacks(flushTask);
        mainHandler.postDelayed(flushTask, DELAY_TIME);
    }
}
