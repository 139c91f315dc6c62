/*
 * Keeps one lazily created manager per SQLite file, sydatix.db and sydatix_other.db. Each manager
 * owns an open helper and a map from Dao class to Dao instance. Opening goes through openDatabase,
 * either on a background thread started by initAsync or from a timer retry. getWritableDatabase
 * triggers the helper's onOpen, which fills the map before the database field is set. getDao and
 * getDatabase lock on the helper and wait until that field is non-null, so one of the open paths
 * must run first or callers block.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cymetro.common.util.TimeTrace;
import com.sydatix.App;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * dao 实例管理
 * 可以管理多个数据库
 * 但所有数据库必须打开后，才能获取Dao
 */
public class DaoManager {


    /**
     * Double-checked singletons: volatile makes a fully built manager visible to threads that skip
     * the lock. Both accessors share the DaoManager.class lock.
     */
    private static volatile DaoManager instance;
    private static volatile DaoManager otherInstance;

    /**
     * Dao classes served by sydatix_other.db. getDao on this manager returns null for any class
     * not listed here.
     */
    public final static Class[] otherDaoClasses = new Class[]{
            FirstPageItemDao.class,
    };
    /**
     * Dao classes served by sydatix.db. Each needs a no-argument constructor, which may be
     * private, because onOpen creates them by reflection.
     */
    public static final Class[] daoClasses = new Class[]{
            UserInfoDao.class,
            UserRelationDao.class,
            SystemNoticeDao.class,
            GpsPointDao.class,
            GpsSectionDao.class,
            K3SleepEntityDao.class,
            SourceSleepDataDao.class,
            UpdateTimeDao.class,
            WeightDataDao.class,
            K3SleepSummaryDao.class,
            SettingEntityDao.class,
            MyUtilsSetEntityDao.class,
            HeartEntityDao.class,
            K3SettingEntityDao.class,
            K3DevSportDao.class,
            MixSportDataDao.class,
            NfcEntityDao.class,
            CalendarInfoDao.class,
            UpdateMonthDao.class,
            MeetingEntityDao.class,
            QRcodeEntityDao.class,
            RegDataEntityDao.class,
            K7SettingEntityDao.class,
            K7DevSportDao.class
    };

    /**
     * sydatix.db 的实例
     * @return 实例
     */
    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {

                    DbOpenHelper helper = new DbOpenHelper(App.getInstance(), "sydatix.db", 1, daoClasses);
                    instance = new DaoManager(helper);
                }
            }

        }
        return instance;
    }

    /**
     * sydatix_other.db 的实例
     * @return 实例
     */
    public static DaoManager getOtherInstance() {
        if (otherInstance == null) {
            synchronized (DaoManager.class) {
                if (otherInstance == null) {
                    DbOpenHelper helper = new DbOpenHelper(App.getInstance(), "sydatix_other.db", 1, otherDaoClasses);
                    otherInstance = new DaoManager(helper);
                }
            }
        }
        return otherInstance;
    }

    private static String traceStart(String sessionName) {
        return "";
    }

    private static void traceEnd(String sessionName) {
    }

    private final DbOpenHelper helper;
    /**
     * Filled only by the helper's onOpen, inside openDatabase under the helper lock; read only
     * after waitForOpen has seen the database.
     */
    private Map<Class<? extends BaseDao>, BaseDao> daoMap = new HashMap<>();
    /**
     * Stays null until getWritableDatabase succeeds, and waiters loop until it is set.
     */
    private SQLiteDatabase database;
    /**
     * Created on the first failed open, reused by later failures, and cancelled once an open
     * succeeds.
     */
    private Timer retryTimer;

    private DaoManager(DbOpenHelper helper) {
        this.helper = helper;
        // The helper needs this back reference before any open, because onOpen registers each Dao
        // into this manager's map.
        this.helper.bindManager(this);
    }

    /**
     * 获取一个BaseDao实例
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseDao> T getDao(Class<T> daoClass) {
        String sessionName = traceStart("getDao");
        try {
            // Blocks until the database is open, then returns null for a class not in this
            // manager's list, for example UserInfoDao requested from the other manager.
            synchronized (helper) {
                waitForOpen();
                return (T) daoMap.get(daoClass);
            }
        } finally {
            traceEnd(sessionName);
        }
    }

    /**
     * 获取database
     */
    public SQLiteDatabase getDatabase() {

        synchronized (helper) {
            waitForOpen();
            return database;
        }
    }

    /**
     * 打开数据库
     */
    public void openDatabase() {
        synchronized (helper) {
            TimeTrace.begin("open.db." + helper.getDatabaseName());
            Log.e("liu", "数据库开始打开");
            // Once the database is set, later calls only log and trace.
            if (database == null) {
                try {
                    // This runs the helper's onOpen, so the Dao map is complete before database
                    // becomes non-null and waiters are woken.
                    database = helper.getWritableDatabase();
                    // Wakes every thread parked in waitForOpen; each rechecks database after it
                    // gets the lock back.
                    helper.notifyAll();
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }
                } catch (Exception e) {
                    Log.e("liu", "数据库打开错误了" + e.toString());
                    if (retryTimer == null) {
                        retryTimer = new Timer();
                    }
                    retryTimer.schedule(new DbOpenTask(this), 8888L);
                }
            }
            Log.e("liu", "数据库打开完成::------" + database);
            TimeTrace.end("open.db." + helper.getDatabaseName());
        }
    }

    /**
     * 异步初始化SQLite
     */
    public void initAsync() {
        DbInitThread thread = new DbInitThread(this, "SQLite init:" + helper.getDatabaseName());
        thread.start();
    }

    /**
     * The caller must hold the helper lock, since wait releases it so openDatabase can enter. An
     * interrupt is printed and the wait resumes, so the loop exits only once database is set.
     */
    void waitForOpen() {
        while (database == null) {
            try {
                String session = traceStart("await");
                helper.wait();
                traceEnd(session);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    Object getHelper() {
        return helper;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        private DaoManager manager;

        private Class<? extends BaseDao>[] daoClasses;

        public DbOpenHelper(Context context, String dbName, int version, Class<? extends BaseDao>[] daoClasses) {
            // The null cursor factory selects SQLite's default cursors, and both managers pass
            // version 1.
            super(context, dbName, null, version);
            this.daoClasses = daoClasses;
        }

        void bindManager(DaoManager manager) {
            this.manager = manager;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("sql", "手动升级" + oldVersion + "->" + newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.e("sql", "降级" + oldVersion + "->" + newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // All Dao attach calls run in one transaction, which is marked successful only after
            // every class was built; endTransaction in finally rolls it back otherwise.
            db.beginTransaction();

            try {
                for (Class daoClass : daoClasses) {
                    // getDeclaredConstructor with setAccessible also accepts private no-argument
                    // constructors. A class without one throws NoSuchMethodException, rethrown as
                    // a RuntimeException.
                    Constructor constructor = daoClass.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    BaseDao dao = (BaseDao) constructor.newInstance();
                    dao.attach(manager, db);
                    manager.daoMap.put(daoClass, dao);
                }
                db.setTransactionSuccessful();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e1) {
                throw new RuntimeException(e1);
            } catch (InstantiationException e1) {
                throw new RuntimeException(e1);
            } catch (IllegalAccessException e1) {
                throw new RuntimeException(e1);
            } finally {
                db.endTransaction();
            }
        }
    }
}
