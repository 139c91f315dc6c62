/*
 * Supplies history for K3DevSport records, fetched with type 101. Each day's summary copies
 * calorie, distance, step and duration from the latest-positioned record whose day has started.
 * The remaining methods forward single-record queries to K3DevSportDao, either for a given user
 * and range or for the current user.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.history.HistoryTypes.HistoryRecord;
import com.sydatix.datamanager.sql.Dao.K3DevSportDao;

import java.util.List;

public class SportHistoryProxy extends HistoryProxy {

    private K3DevSportDao k3DevSportDao;

    SportHistoryProxy() {
        super(K3DevSport.class,
                K3DevSport.class,
                K3DevSportDao.getInstance(),
                K3DevSportDao.getInstance(),
                new HistoryFetcher<K3DevSport>(101, K3DevSport.class, K3DevSportDao.getInstance()),
                null);
        k3DevSportDao = K3DevSportDao.getInstance();
    }

    protected K3DevSport summarizeDay(Class<K3DevSport> summaryClass, long time, List<K3DevSport> entities) {
        K3DevSport summary = new K3DevSport();
        summary.setTime(new HistoryTime(time));
        HistoryTime lDate;
        K3DevSport sport;
        // For records [a, b, c] where c's day starts after the current time, the summary takes b's
        // figures. If none qualify, only the time is set.
        for (int i = entities.size() - 1; i >= 0; i--) {
            sport = entities.get(i);
            lDate = sport.getTime();
            // The day start, not the record time, is compared with the current time, so a record
            // later today still counts.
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

    /**
     * 查询时间段内的数据汇总
     */
    public K3DevSport getRangeSummary(String userId, HistoryTime from, HistoryTime to){
        // getRangeSummary and queryRange take the same arguments but call different DAO methods,
        // findInRange and sumRange.
        K3DevSport sport = k3DevSportDao.findInRange(userId, from, to);
        return sport;
    }

    public K3DevSport getTodaySummary(){
        // Uses App.currentUserId() instead of a parameter.
        K3DevSport sport = k3DevSportDao.findLatest(App.currentUserId());
        return sport;
    }

    public K3DevSport queryRange(String userId, HistoryTime from, HistoryTime to) {
        K3DevSport sport = k3DevSportDao.sumRange(userId, from, to);
        return sport;
    }
}
