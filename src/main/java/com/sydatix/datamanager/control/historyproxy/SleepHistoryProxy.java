/*
 * Supplies history for K3SleepSummary records, fetched with type 103 and summarized by
 * SleepSummaryBuilder. It also gives direct access to the detailed K3SleepEntity rows through
 * K3SleepEntityDao. The sleep-id methods list, delete, check and save entities for one sleep id.
 * The two latest lookups use App.currentUserId().
 */
package com.sydatix.datamanager.control.historyproxy;

import com.sydatix.App;
import com.sydatix.datamanager.entity.K3SleepEntity;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.sql.Dao.K3SleepEntityDao;
import com.sydatix.datamanager.sql.Dao.K3SleepSummaryDao;

import java.util.List;

public class SleepHistoryProxy extends HistoryProxy<K3SleepSummary, K3SleepSummary> {
    private K3SleepEntityDao sleepEntityDao;

    SleepHistoryProxy() {
        super(K3SleepSummary.class,
                K3SleepSummary.class,
                K3SleepSummaryDao.getInstance(),
                K3SleepSummaryDao.getInstance(),
                new HistoryFetcher<K3SleepSummary>(103, K3SleepSummary.class, K3SleepSummaryDao.getInstance()),
                new SleepSummaryBuilder());
        sleepEntityDao = K3SleepEntityDao.getInstance();
    }

    public List<K3SleepEntity> getSleepEntities(String sleepId) {
        return sleepEntityDao.listBySleepId(sleepId);
    }

    /**
     * Returns whatever count the DAO reports for the deletion.
     */
    public int deleteSleeps(String sleepId) {
        return sleepEntityDao.deleteBySleepId(sleepId);
    }

    public boolean hasSleepData(String sleepId) {
        return sleepEntityDao.existsBySleepId(sleepId);
    }

    /**
     * Returns whatever the DAO's save reports. The proxy adds nothing.
     */
    public boolean saveSleepEntity(K3SleepEntity entity) {
        return sleepEntityDao.save(entity);
    }

    public K3SleepEntity getLatestSleepEntity() {
        K3SleepEntity sleepEntity = sleepEntityDao.findLatestByUserId(App.currentUserId());
        return sleepEntity;
    }

    /**
     * Reads the latest summary straight from K3SleepSummaryDao rather than through the base proxy.
     */
    public K3SleepSummary getSleepSummary(){
        K3SleepSummary sleepSummary = K3SleepSummaryDao.getInstance().findLatestByUserId(App.currentUserId());
        return sleepSummary;
    }
}
