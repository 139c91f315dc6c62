/*
 * Static helpers for the GPS session. They check whether a class or Google Play services is
 * available and whether the GPS provider is on. They also convert Baidu fixes and Location objects
 * into Location and PointData, thin long point lists in place, and format a fix for the debug log.
 */
package com.sydatix.activity.history.gps.tool;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.cymetro.common.util.DateUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sydatix.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class GpsUtils {

    /**
     * Class.forName also initializes the class; only ClassNotFoundException is caught, and the
     * outcome is logged either way.
     */
    public static boolean isClassPackaged(String name) {
        boolean result = false;
        try {
            Class.forName(name);
            result = true;
        } catch (ClassNotFoundException e) {
        }
        DebugLog.p(result ? "包含" + name : "未打包" + name);
        return result;
    }

    public static boolean isGooglePlayAvailable(Context context) {
        boolean result = false;
        // Every status other than SUCCESS, including ones that need an update or can be resolved,
        // counts as unavailable.
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        switch (code) {
            case ConnectionResult.SUCCESS:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }


    // 大于10000时.截取
    public static <T> void thinPoints(List<T> points) {
        if (points.size() > 10000) {
            int index = points.size() / 10000 + 1;
            List<T> newList = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                if (i % index == 0) {
                    T pointData = points.get(i);
                    newList.add(pointData);
                }
            }
            points.clear();
            points.addAll(newList);
        }
    }


    public static final boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    public static PointData toPointData(Location location) {
        if (location == null) {
            return null;
        }
        // Segment is fixed at 0, so these points carry no pause grouping.
        return new PointData(
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                location.getSpeed(),
                0);
    }

    public static Location fromBaiduLocation(BDLocation location) {
        if (location == null) {
            return null;
        } else {
            // The provider stays "fused" unless the Baidu type is GPS or network.
            Location result = new Location("fused");
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                    result.setProvider(LocationManager.GPS_PROVIDER);
                    break;
                case BDLocation.TypeNetWorkLocation:
                    result.setProvider(LocationManager.NETWORK_PROVIDER);
                    break;
            }
            result.setLatitude(location.getLatitude());
            result.setLongitude(location.getLongitude());
            // Baidu's radius becomes the accuracy used by the service's 75 and 1000 thresholds.
            result.setAccuracy(location.getRadius());
            result.setBearing(location.getDirection());
            result.setSpeed(location.getSpeed());
            return result;
        }
    }


    public static String describeLocation(Location l) {
        StringBuilder sb = new StringBuilder();
        sb.append(" 时间：").append(DateUtils.formatMillisDefault(l.getTime()));
        sb.append(" 提供者：").append(l.getProvider());
        sb.append(" 精度：").append(l.getAccuracy());
        sb.append(" 速度：").append(l.getSpeed());
        // A satellite count of -1 means there are no extras or no "gpsNum" key.
        sb.append(" 卫星数：").append(l.getExtras() == null ? -1 : l.getExtras().getInt("gpsNum", -1));
        sb.append(" 方位：").append(l.getBearing());
        sb.append(" 经度：").append(l.getLongitude());
        sb.append(" 纬度：").append(l.getLatitude());
        // Missing extras or a missing key print as true, the same default recordPoint uses.
        sb.append(" isGps：").append(l.getExtras() == null || l.getExtras().getBoolean("isGps", true));
        return sb.toString();
    }

}
