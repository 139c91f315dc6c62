/*
 * History proxy for GPS sections, with GpsSection serving as both record and summary type, and
 * each day's list ordered newest first. Point-level calls go straight to the GpsPointDao singleton
 * and bypass the proxy's caches, change notifications and upload scheduling.
 */
package com.sydatix.datamanager.control.historyproxy;

import android.location.Location;

import com.cymetro.common.util.DateUtils;
import com.sydatix.activity.history.gps.tool.PointData;
import com.sydatix.datamanager.entity.GpsPoint;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.Dao.GpsPointDao;
import com.sydatix.datamanager.sql.Dao.GpsSectionDao;

import java.util.Comparator;
import java.util.List;

public class GpsHistoryProxy extends HistoryProxy<GpsSection, GpsSection> {

    GpsHistoryProxy() {
        // The section DAO answers both the generic save path and the day-range queries; week-span
        // loading goes through a HistoryFetcher over the same DAO.
        super(GpsSection.class,
                GpsSection.class,
                GpsSectionDao.getInstance(),
                GpsSectionDao.getInstance(),
                new HistoryFetcher<>(2, GpsSection.class, GpsSectionDao.getInstance()),
                new HistoryTypes.HistorySummaryFactory<GpsSection>());
    }

    public GpsPoint getLatestPoint() {
        return GpsPointDao.getInstance().findLatest();
    }

    public List<GpsPoint> getPoints(String sportId) {
        return GpsPointDao.getInstance().findBySportId(sportId);
    }

    public int deletePoints(String sportId) {
        return GpsPointDao.getInstance().deleteBySportId(sportId);
    }

    public List<PointData> getPointData(String sportId) {
        return GpsPointDao.getInstance().findRoutePoints(sportId);
    }

    public boolean savePoint(GpsPoint point) {
        return GpsPointDao.getInstance().save(point);
    }

    /**
     * Builds a point stamped with the current time and the caller's accuracy argument rather than
     * the location's own, narrows altitude to float, and returns savePoint's result.
     */
    public boolean recordLocation(String sportId, int secOffset, Location location, double accuracy) {
        GpsPoint point = new GpsPoint(sportId,
                DateUtils.currentMillis(),
                secOffset,
                accuracy,
                location.getLatitude(),
                location.getLongitude(), (float) location.getAltitude());
        return savePoint(point);
    }

    @Override
    public Comparator<HistoryTypes.HistoryItem> getSortComparator() {
        return HistoryTypes.HistoryItem.descComparator;
    }

}
