/*
 * Remembers, for each fixed-length slot of a ChartPeriod, whether its data has been fetched, and
 * asks the source only for runs of consecutive unfetched slots. queryByRange walks the slots, tags
 * each unseen slot false and hands every run to loadRange. loadRange queries the source once, then
 * sets the run's marks to true, or back to null if the source returned null. HistoryRangeView
 * floors caller times to slot starts before delegating, and it clears or inspects the marks of the
 * proxy it wraps.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes.HistoryEntity;
import com.sydatix.datamanager.history.HistoryTypes.HistoryRangeQuery;
import com.sydatix.datamanager.history.HistoryTypes.HistoryTimeRangeQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按固定间隔缓存各时间段的加载状态，只查询尚未加载的区间
 */
public class HistoryRangeProxy<DATA extends HistoryEntity> implements HistoryRangeQuery<DATA> {
    private HistoryTimeRangeQuery<DATA> source;
    private ChartPeriod granularity;
    /**
     * Maps slot start to mark: absent or null means a fetch is needed, false means tagged by a
     * running queryByRange, true means loaded. The map is only touched through the synchronized
     * accessors.
     */
    private Map<Long, Boolean> loadedMarks = new HashMap<>();

    public HistoryRangeProxy(HistoryTimeRangeQuery<DATA> source, ChartPeriod timeEnum) {
        this.source = source;
        // The slot loops step by getInterval, so a period with a negative interval is refused
        // here.
        if (timeEnum.getInterval() < 0) {
            throw new RuntimeException("timeEnum(" + timeEnum.name() + ")一定要有固定的间隔");
        }
        this.granularity = timeEnum;
    }

    private synchronized void putLoaded(long dayTime, Boolean b) {
        loadedMarks.put(dayTime, b);
    }

    private synchronized Boolean getLoaded(long dayTime) {
        return loadedMarks.get(dayTime);
    }

    protected synchronized void clearFlag(long dayTime) {
        loadedMarks.remove(dayTime);
    }

    public synchronized void clearAll(){
        loadedMarks.clear();
    }

    @Override
    public List<DATA> queryByRange(long dayStart, long dayEnd) {
        final List<DATA> datas = new ArrayList<>();
        long rangeStart = -1;
        long dayTime = dayStart;
        // With a one-hour interval over [0h, 3h) where only 1h is true: 0h starts a run and 1h
        // closes it with loadRange(0h, 1h). 2h starts another run, and the check after the loop
        // loads [2h, 3h), giving two source calls.
        while (dayTime < dayEnd) {
            Boolean dayLoaded = getLoaded(dayTime);
            if(dayLoaded == null){
                //遇到的时候重置为没有加载的状态
                putLoaded(dayTime, false);
                //标记范围开始
                if (rangeStart == -1) {
                    rangeStart = dayTime;
                }
            } else if (rangeStart != -1) {
                //加载之前的区间
                loadRange(datas, rangeStart, dayTime);

                //标记范围结束
                rangeStart = -1;
            }
            dayTime += getInterval();
        }

        if (rangeStart != -1) {
            loadRange(datas, rangeStart, dayEnd);
        }
        return datas;
    }

    private void loadRange(List<DATA> datas, long dayStart, long dayEnd) {
        List<DATA> responseDatas = source.queryByTimeRange(new HistoryTime(dayStart), new HistoryTime(dayEnd));
        //把结果赋值到缓存里面
        Boolean loadedFlag = null;
        // An empty list still counts as loaded; only a null response leaves the flag null, so the
        // slots become unmarked and the next query fetches them again.
        if (responseDatas != null) {
            loadedFlag = true;
            datas.addAll(responseDatas);
        }

        long dayTime = dayStart;
        while(dayTime < dayEnd) {
            // Slots with no mark stay unmarked; every marked slot in the run, true or false, takes
            // this call's result.
            if(getLoaded(dayTime) == null){
                putLoaded(dayTime, null);
            } else if(getLoaded(dayTime)){
                putLoaded(dayTime, loadedFlag);
            } else {
                //临时标记的时间段按本次结果更新
                putLoaded(dayTime, loadedFlag);
            }
            dayTime += getInterval();
        }
    }

    public long getInterval() {
        return granularity.getInterval();
    }

    protected long floorTime(long millis) {
        return granularity.floor(millis);
    }

    public ChartPeriod getTimeEnum() {
        return granularity;
    }

    /**
     * 对齐时间后委托给 Proxy 查询
     */
    public static class HistoryRangeView<DATA extends HistoryEntity> implements HistoryRangeQuery<DATA>{
        protected HistoryRangeProxy<DATA> owner;
        public HistoryRangeView(HistoryRangeProxy<DATA> owner) {
            this.owner = owner;
        }
        public HistoryRangeProxy<DATA> getProxy(){
            return owner;
        }

        public List<DATA> queryRange(long dayStart, long dayEnd) {
            long[] range = alignRange(dayStart, dayEnd);
            return owner.queryByRange(range[0], range[1]);
        }

        @Override
        public List<DATA> queryByRange(long headDayTime, long tailDayTime) {
            return queryRange(headDayTime, tailDayTime);
        }

        public void clearDay(long rawDayTime){
            // Aligns a 24-hour window starting at rawDayTime, so every slot touching that window
            // loses its mark and is refetched on the next query.
            long[] range = alignRange(rawDayTime, rawDayTime + 86400000L);
            for(long t = range[0]; t < range[1]; t += owner.getInterval()){
                owner.clearFlag(t);
            }
        }

        public void clearAt(long rawDayTime){
            owner.clearFlag(owner.floorTime(rawDayTime));
        }

        protected long[] alignRange(long rawStart, long rawEnd){
            // The end is floored and then pushed one interval further so the slot holding rawEnd
            // is included; with a period that floors to whole hours, 10:20 to 12:05 becomes
            // [10:00, 13:00).
            return new long[]{owner.floorTime(rawStart), owner.floorTime(rawEnd) + owner.getInterval()};
        }

        /**
         * 测试某段时间是否没有缓存
         */
        public boolean hasMissing(long rawStart, long rawEnd){
            long[] range = alignRange(rawStart, rawEnd);
            for(long t = range[0]; t < range[1]; t += owner.getInterval()){
                // A false mark counts as present, so slots that a running query has tagged are not
                // reported missing.
                if(owner.getLoaded(t) == null){
                    return true;
                }
            }
            return false;
        }

        public void clearCache(){
            owner.clearAll();
        }
    }
}
