/*
 * Supplies history for K7DevSport records. It hands the base proxy K7DevSport as both data and
 * summary class, K7DevSportDao.getInstance() twice, a HistoryFetcher for type 110, and no summary
 * factory. It then builds each day's summary itself: createSummary forwards to summarizeDay.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.cymetro.common.util.DateUtils;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K7DevSport;
import com.sydatix.datamanager.history.HistoryTypes.HistoryRecord;
import com.sydatix.datamanager.sql.Dao.K7DevSportDao;

import java.util.List;

public class DevSport7HistoryProxy extends HistoryProxy {

    private K7DevSportDao k7DevSportDao;

    DevSport7HistoryProxy() {
        super(K7DevSport.class,
                K7DevSport.class,
                K7DevSportDao.getInstance(),
                K7DevSportDao.getInstance(),
                new HistoryFetcher<K7DevSport>(110, K7DevSport.class, K7DevSportDao.getInstance()),
                null);
        k7DevSportDao = K7DevSportDao.getInstance();
    }

    protected K7DevSport summarizeDay(Class<K7DevSport> summaryClass, long time, List<K7DevSport> entities) {
        K7DevSport summary = new K7DevSport();
        summary.setTime(new HistoryTime(time));
        HistoryTime lDate;
        K7DevSport sport;
        // The loop walks backward, so the latest-positioned record whose day start is not after
        // the current time supplies calorie, distance, step and duration. If the list is empty, or
        // every record falls in a future day, the summary carries only its time.
        for (int i = entities.size() - 1; i >= 0; i--) {
            sport = entities.get(i);
            lDate = sport.getTime();
            if (lDate.getDayStart() > DateUtils.currentMillis()) {
                continue;
            }
            summary.setCalorie(sport.getCalorie());
            summary.setDistance(sport.getDistance());
            summary.setStep(sport.getStep());
            summary.setDuration(sport.getDuration());
            break;
        }
        return summary;
    }

    @Override
    protected HistoryRecord createSummary(Class dataClass, long time, List items) {
        return summarizeDay(dataClass, time, items);
    }
}
