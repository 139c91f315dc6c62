/*
 * Heart-rate history proxy whose day summaries are built here rather than by a factory, because
 * the constructor passes null for it. It also keeps the latest reading in memory only and
 * announces each change through an event post.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.cymetro.common.event.EventPoster;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.RangeSummary;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.Dao.HeartEntityDao;

import java.util.List;

public class HeartHistoryProxy extends HistoryProxy {

    private HeartEntity latestHeart;

    HeartHistoryProxy() {
        super(HeartEntity.class,
                RangeSummary.class,
                HeartEntityDao.getInstance(),
                HeartEntityDao.getInstance(),
                new HistoryFetcher(107, HeartEntity.class, HeartEntityDao.getInstance()), null);
    }


    @Override
    protected HistoryTypes.HistoryRecord createSummary(Class summaryClass, long day, List datas) {
        return summarizeHeart(summaryClass, day, datas);
    }

    /**
     * Single pass over the day's readings: min and max are seeded from the first one, total sums
     * all, and the count is stored as sumB. Readings 60, 80, 70 give min 60, max 80, sumA 210,
     * sumB 3; an empty day gives all zeros. The summaryClass argument is not read.
     */
    protected RangeSummary summarizeHeart(Class<RangeSummary> summaryClass, long day, List<HeartEntity> datas) {
        RangeSummary summary = new RangeSummary();
        summary.setTime(new HistoryTime(day));
        int bpm;
        int min, max, total;
        if (datas.size() > 0) {
            bpm = total = min = max = datas.get(0).getHeartbeat();
            for (int i = 1; i < datas.size(); ++i) {
                bpm = datas.get(i).getHeartbeat();
                if (bpm > max) max = bpm;
                if (bpm < min) min = bpm;
                total +=bpm;
            }
        }
        else {
            total = max = min = 0;
        }
        summary.setMaxValue(max);
        summary.setMinValue(min);
        summary.setSumA(total);
        summary.setSumB(datas.size());
        return summary;
    }

    /**
     * The field is replaced before event 313 is posted with no payload, so listeners reading
     * getLatest see the new value.
     */
    public void setLatest(HeartEntity data){
        latestHeart = data;
        EventPoster.postWhat(313, null);
    }

    public HeartEntity getLatest() {
        return latestHeart;
    }
}
