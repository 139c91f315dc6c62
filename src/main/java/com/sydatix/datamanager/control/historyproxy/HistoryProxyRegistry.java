/*
 * Creates and caches one history proxy per entity class, choosing the subclass by an if-chain on
 * that class. Typed getters cast the cached proxy to its subclass. refreshAll and refreshRecent
 * call invalidate on every cached proxy, with 31 and 2 respectively. The shared timezone receiver
 * calls refreshAll.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.cymetro.common.support.BaseReceiver;
import com.sydatix.datamanager.entity.CounterSummary;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.entity.K7DevSport;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.entity.NFCEntity;
import com.sydatix.datamanager.entity.RangeSummary;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.datamanager.entity.ScaleSummary.ScaleSummaryMap;
import com.sydatix.datamanager.history.HistoryTypes.HistoryEntity;
import com.sydatix.datamanager.history.HistoryTypes.HistoryRecord;

import java.util.HashMap;
import java.util.Map;

public class HistoryProxyRegistry {
    /**
     * The cache is keyed by entity class only; the summaryClass argument to getProxy plays no part
     * in lookup or creation.
     */
    static final Map<Class, HistoryProxy> proxyCache = new HashMap<>();

    /**
     * This method and both refresh methods are static synchronized on the same class monitor. Two
     * callers therefore cannot create a proxy for the same class twice, and cannot run a refresh
     * while a proxy is being created.
     */
    static synchronized <DATA extends HistoryEntity, SUMMARY extends HistoryRecord> HistoryProxy<DATA, SUMMARY> getProxy(Class<DATA> entityClass, Class<SUMMARY> summaryClass) {
        HistoryProxy proxy = proxyCache.get(entityClass);
        if (proxy == null) {
            if (K3DevSport.class.equals(entityClass)) {
                proxy = new SportHistoryProxy();
            } else if (K3SleepSummary.class.equals(entityClass)) {
                proxy = new SleepHistoryProxy();
            } else if (WeightData.class.equals(entityClass)) {
                proxy = new WeightHistoryProxy();
            } else if (GpsSection.class.equals(entityClass)) {
                proxy = new GpsHistoryProxy();
            } else if (HeartEntity.class.equals(entityClass)) {
                proxy = new HeartHistoryProxy();
            } else if (MixSportData.class.equals(entityClass)) {
                proxy = new MixSportHistoryProxy();
            } else if (NFCEntity.class.equals(entityClass)) {
                proxy = new NfcHistoryProxy();
            } else if (K7DevSport.class.equals(entityClass)) {
                proxy = new DevSport7HistoryProxy();
            } else {
                // The exception is thrown before anything is cached, so every later call with the
                // same class throws again.
                throw new RuntimeException("未知历史数据类型：" + entityClass.getName());
            }
            // Only proxies created here enter the cache, so a refresh touches just the proxies
            // that have already been requested.
            proxyCache.put(entityClass, proxy);
        }
        return proxy;
    }

    /**
     * Passes a null summary class. Because lookup ignores it, this returns the same instance as
     * the typed getters for that entity class.
     */
    public static <DATA extends HistoryEntity, SUMMARY extends HistoryRecord<SUMMARY>> HistoryProxy<DATA, SUMMARY> getProxy(Class<DATA> entityClass) {
        return getProxy(entityClass, null);
    }

    /**
     * Each typed getter's entity class maps to the matching subclass in the if-chain, so its cast
     * holds.
     */
    public static SportHistoryProxy getSportProxy() {
        return (SportHistoryProxy) getProxy(K3DevSport.class, K3DevSport.class);
    }

    public static SleepHistoryProxy getSleepProxy() {
        return (SleepHistoryProxy) getProxy(K3SleepSummary.class, K3SleepSummary.class);
    }

    public static GpsHistoryProxy getGpsProxy() {
        return (GpsHistoryProxy) getProxy(GpsSection.class, GpsSection.class);
    }

    public static WeightHistoryProxy getWeightProxy() {
        return (WeightHistoryProxy) getProxy(WeightData.class, ScaleSummaryMap.class);
    }

    public static HeartHistoryProxy getHeartProxy() {
        return (HeartHistoryProxy) getProxy(HeartEntity.class, RangeSummary.class);
    }

    public static MixSportHistoryProxy getMixSportProxy() {
        return (MixSportHistoryProxy) getProxy(MixSportData.class, CounterSummary.class);
    }

    /**
     * Returns the cache map itself, so changes made through it change the registry.
     */
    public static Map<Class, HistoryProxy> getProxies() {
        return proxyCache;
    }

    public static synchronized void refreshAll() {
        for (HistoryProxy proxy : getProxies().values()) {
            proxy.invalidate(31);
        }
    }

    /**
     * Differs from refreshAll only in the argument passed to invalidate.
     */
    public static synchronized void refreshRecent() {
        for (HistoryProxy proxy : getProxies().values()) {
            proxy.invalidate(2);
        }
    }


    /**
     * A single shared receiver instance; its onReceive calls refreshAll.
     */
    public static final BaseReceiver timezoneReceiver = new TimezoneChangeReceiver();

}
