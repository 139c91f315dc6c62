/*
 * Holds small app settings in two private SharedPreferences files: a global one and one for the
 * current user. A few values are passed instead through content-provider URIs using
 * ContentResolver update and getType. A single lazily created instance is shared, and its
 * constructor calls App.getInstance2(), so the application object must exist before the first
 * getInstance. Writes use apply(), which updates the in-memory values immediately and saves to
 * disk later, so a read straight after a write in the same process sees the new value. Each getter
 * supplies its own default for a key that was never written.
 */
package com.sydatix.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.common.support.Reporter;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.accountk3.AccountK3DesktopSetting;
import com.sydatix.activity.history.gps.tool.Place;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.ShareItem;
import com.sydatix.thirdparty.login.ShareHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * 存储一些零碎的app数据
 */
public class SettingsStore {

    /**
     * globalPrefs keys that depend on the user carry App.currentUserId() as a prefix, e.g.
     * "<id>ShareSet". userPrefs uses plain keys.
     */
    private SharedPreferences globalPrefs;
    private SharedPreferences userPrefs;

    /**
     * The constructor is private, so getInstance is the only way to obtain the store. Both
     * preference files are opened once and kept for the life of the instance.
     */
    private SettingsStore() {
        globalPrefs = App.getInstance2().getSharedPreferences("SYSTEM_GLOBAL_PARAM_SETTING", Context.MODE_PRIVATE);
        userPrefs = App.getInstance2().getSharedPreferences("CUR_USER_PARAM_SETTING", Context.MODE_PRIVATE);
    }

    private static SettingsStore instance = null;
    /**
     * This set is built once from ShareItem.shareOrder, as a HashSet that does not keep that
     * order. getShareSet returns this same instance whenever no set is stored, so any change a
     * caller makes to it alters the default seen by later callers.
     */
    private static final Set<String> defaultShareSet = new HashSet<>(Arrays.asList(ShareItem.shareOrder));

    /**
     * The method is synchronized, so two threads calling it for the first time at the same moment
     * still create only one instance.
     */
    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * The id goes to Reporter and to the content provider. update is called with an empty
     * selection, so how the value is stored is up to the provider.
     */
    public void setUserId(String userId) {
        Reporter.putInfo("userId", userId);
        Uri uri = Uri.parse("content://com.sydatix:starwrist/userId");
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        App.getInstance2().getContentResolver().update(uri, values, "", null);
    }

    public String getUserId() {
        Uri uri = Uri.parse("content://com.sydatix:starwrist/userId");
        // The value read back is whatever string the provider returns from getType for this URI,
        // using BluetoothManager2.application's resolver rather than App's.
        return BluetoothManager2.application.getContentResolver().getType(uri);
    }

    /**
     * 是否进行了第三方返回，可以进行第三方处理了
     */
    public void setOauth(boolean oauth) {
        globalPrefs.edit().putBoolean("isOauth", oauth).apply();
    }

    public boolean isOauth() {
        return globalPrefs.getBoolean("isOauth", false);
    }

    /**
     * A null argument leaves that stored field unchanged; for example, saveAccount(null, p)
     * replaces only the password. Both writes go through one editor.
     */
    public void saveAccount(String username, String password) {
        SharedPreferences.Editor editor = globalPrefs.edit();
        if (username != null) editor.putString("username", username);
        if (password != null) editor.putString("password", password);
        editor.apply();
    }

    public String getUsername() {
        // Returns "" when nothing has been saved.
        return globalPrefs.getString("username", "");
    }

    public String getPassword() {
        return globalPrefs.getString("password", "");
    }

    /**
     * Each of the five values is stored under a key made of the platform enum's name() followed by
     * the field name. A platform whose name() is P stores P_oauthMsgId, P_oauthMsgToken and so on,
     * so each platform keeps a separate record.
     */
    public void saveOauthMsg(ShareHelper.SharePlatform sharePlatform, String oauthMsgId, String oauthMsgToken, long oauthMsgTime, long nowTime, String unionid) {
        SharedPreferences.Editor editor = globalPrefs.edit();
        editor.putString(sharePlatform.name() + "_oauthMsgId", oauthMsgId);
        editor.putString(sharePlatform.name() + "_oauthMsgToken", oauthMsgToken);
        editor.putLong(sharePlatform.name() + "_oauthMsgTime", oauthMsgTime);
        editor.putLong(sharePlatform.name() + "_nowTime", nowTime);
        editor.putString(sharePlatform.name() + "_unionid", unionid);
        editor.apply();
    }

    public Object[] getOauthMsg(ShareHelper.SharePlatform sharePlatform) {
        // The array order matches saveOauthMsg: id, token, oauthMsgTime, nowTime, unionid. The
        // strings default to "" and the longs to 0, returned as Long objects, so callers must cast
        // each element by its index.
        return new Object[]{
            globalPrefs.getString(sharePlatform.name() + "_oauthMsgId", ""),
            globalPrefs.getString(sharePlatform.name() + "_oauthMsgToken", ""),
            globalPrefs.getLong(sharePlatform.name() + "_oauthMsgTime", 0l),
            globalPrefs.getLong(sharePlatform.name() + "_nowTime", 0l),
            globalPrefs.getString(sharePlatform.name() + "_unionid", ""),
        };
    }

    public void setUnionid(ShareHelper.SharePlatform sharePlatform, String unionid) {
        SharedPreferences.Editor editor = globalPrefs.edit();
        // This writes the same key as the unionid field in saveOauthMsg, so whichever of the two
        // writes last wins.
        editor.putString(sharePlatform.name() + "_unionid", unionid);
        editor.apply();
    }

    public String getUnionid(ShareHelper.SharePlatform sharePlatform) {
        return globalPrefs.getString(sharePlatform.name() + "_unionid", "");
    }


    /** The time of the first call on this install: stored then, and read back after. */
    public long getFirstLaunchTime() {
        long time = globalPrefs.getLong("firstLaunchTime", 0L);
        // 0 marks "never stored", so a stored value of 0 would be replaced on the next call. On
        // the first call the current time in milliseconds is stored, and every later call returns
        // that same number.
        if (time == 0L) {
            time = System.currentTimeMillis();
            globalPrefs.edit().putLong("firstLaunchTime", time).apply();
        }
        return time;
    }

    public void setNoRead(boolean noRead) {
        globalPrefs.edit().putBoolean("isNoRead", noRead).apply();
    }

    public int getFirstDayOfWeek() {
        return userPrefs.getInt("FirstDayOfWeek", 1);
    }

    public void setFirstDayOfWeek(int firstDay) {
        // HistoryProxyRegistry.refreshRecent runs after the new value is written, so recent
        // history rebuilt from then on uses the new first day. The default is 1.
        userPrefs.edit().putInt("FirstDayOfWeek", firstDay).apply();
        /** 改变FirstDayOfWeek时清空缓存 */
        HistoryProxyRegistry.refreshRecent();
    }

    public void setCurMemberId(int id) {
        userPrefs.edit().putInt("CurMemberId", id).apply();
    }

    public int getCurMemberId() {
        return userPrefs.getInt("CurMemberId", 0);
    }

    public void setCurDevId(int id) {
        userPrefs.edit().putInt("CurDevId", id).apply();
    }

    public int getCurDevId() {
        return userPrefs.getInt("CurDevId", -1);
    } //如果默认值为 0，则可能跟正常使用的数据重合，导致判断错误

    public void setTimeRegist(long timeRegist) {
        userPrefs.edit().putLong("TimeRegist", timeRegist).apply();
    }

    public long getTimeRegist() {
        return userPrefs.getLong("TimeRegist", 0);
    }


    public boolean isTimeZone() {
        return globalPrefs.getBoolean(App.currentUserId() + "IsTimeZone", false);
    }

    public void setTimeZone(String timeZone) {
        globalPrefs.edit().putString(App.currentUserId() + "TimeZone", timeZone).apply();
    }

    public void setShareSet(Set<String> shareSet) {
        // The key has the current user id as a prefix, so setting the share set affects only that
        // user. Switching users changes which key is read.
        globalPrefs.edit().putStringSet(App.currentUserId() + "ShareSet", shareSet).apply();
    }

    public Set<String> getShareSet() {
        return globalPrefs.getStringSet(App.currentUserId() + "ShareSet", defaultShareSet);
    }

    public void setAutoSelectCountry(boolean type) {
        // The key is spelled "AtuoSelectCountry". A renamed key would no longer find values
        // already saved under this spelling, and would fall back to the default of true.
        userPrefs.edit().putBoolean("AtuoSelectCountry", type).apply();
    }

    public boolean isAutoSelectCountry() {
        return userPrefs.getBoolean("AtuoSelectCountry", true);
    }

    public void setSelectCountry(int type) {
        userPrefs.edit().putInt("SelectCountry", type).apply();
    }

    public int getSelectCountry() {
        return userPrefs.getInt("SelectCountry", 47);
    }

    public void setFirstPageUpdateTime(long switchChange) {
        // The stored key is spelled "FristPageUpdateTime". The setter and getter must use the same
        // spelling.
        userPrefs.edit().putLong("FristPageUpdateTime", switchChange).apply();
    }

    public long getFirstPageUpdateTime() {
        return userPrefs.getLong("FristPageUpdateTime", 0);
    }

    public void setMainActivity(boolean hasCreateActivity) {
        // The key has the current user id as a prefix, so each user gets a separate flag.
        globalPrefs.edit().putBoolean(App.currentUserId() + "MainActivity", hasCreateActivity).apply();
    }

    public void setMapType(int type) {
        globalPrefs.edit().putInt("MapType", type).apply();
    }

    public int getMapType() {
        // Returns -1 when no map type has been chosen.
        return globalPrefs.getInt("MapType", -1);
    }


    public boolean isFirstUseQQHealth() {
        return globalPrefs.getBoolean("isFirstUseQQHealth", true);
    }

    public void setFirstUseQQHealth(boolean isFirst) {
        globalPrefs.edit().putBoolean("isFirstUseQQHealth", isFirst).apply();
    }

    public void setContactUpdateTime(long timeStamp) {
        globalPrefs.edit().putLong("contactUpdateTime", timeStamp).apply();
    }

    public long getContactUpdateTime() {
        return globalPrefs.getLong("contactUpdateTime", 0);
    }

    public String getFoodCountryId() {
        // Returns "zh" when nothing has been stored.
        return globalPrefs.getString("foodCountryId", "zh");
    }

    /**
     * The coordinates are narrowed from double to float, which keeps about seven significant
     * digits. For example, 116.407396 is read back as roughly 116.40739.
     */
    public void saveCity(Place city) {
        globalPrefs.edit()
            .putString("city", city.getName())
            .putFloat("city_lat", (float) city.getLatitude())
            .putFloat("city_lng", (float) city.getLongitude())
            .apply();
    }

    public Place getCity() {
        // When no city has been saved, the name is the localized R.string.unknown and the
        // coordinates are 0, 0. The stored name is used for both of Place's name arguments.
        String name = globalPrefs.getString("city", App.getInstance2().getString(R.string.unknown));
        float lat = globalPrefs.getFloat("city_lat", 0);
        float lng = globalPrefs.getFloat("city_lng", 0);
        return new Place(name, name, lat, lng);
    }

    public void setWeatherUpdateTime(long timestamp) {
        globalPrefs.edit().putLong("weather_update_time", timestamp).apply();
    }

    public long getWeatherUpdateTime() {
        return globalPrefs.getLong("weather_update_time", 0);
    }


    public void setWatchfaceShow(String s) {
        globalPrefs.edit().putString("watchfaceshow", s).apply();
    }

    public String getWatchfaceShow() {
        // When nothing has been stored, the default JSON comes from
        // AccountK3DesktopSetting.defaultSettingJson.
        return globalPrefs.getString("watchfaceshow", AccountK3DesktopSetting.defaultSettingJson);
    }

    public String getMusicPackageName() {
        Uri uri = Uri.parse("content://com.sydatix:starwrist/music");
        // Works like getUserId: the value is the string getType returns for the music URI.
        return BluetoothManager2.application.getContentResolver().getType(uri);
    }

    public void setMusicPackageName(String sign) {
        Uri uri = Uri.parse("content://com.sydatix:starwrist/music");
        ContentValues values = new ContentValues();
        values.put("MusicPackageName", sign);
        // The value is sent to the provider under "MusicPackageName" with an empty selection.
        App.getInstance2().getContentResolver().update(uri, values, "", null);
    }


    public void setGoalNum(int numGoal) {
        userPrefs.edit().putInt("GoalNum", numGoal).apply();
    }

    public int getGoalNum() {
        return userPrefs.getInt("GoalNum", 0);
    }

    public void setGoalType(int typeGoal) {
        userPrefs.edit().putInt("GoalType", typeGoal).apply();
    }

    public int getGoalType() {
        return userPrefs.getInt("GoalType", 0);
    }

    public void setVoiceState(boolean state) {
        userPrefs.edit().putBoolean("VoiceState", state).apply();
    }

    public boolean isVoiceState() {
        return userPrefs.getBoolean("VoiceState", true);
    }

    public void setNotificationType(int flag) {
        Uri uri = Uri.parse("content://com.sydatix:starwrist/notificationType");
        ContentValues values = new ContentValues();
        values.put("notificationType", flag);
        App.getInstance2().getContentResolver().update(uri, values, "", null);
    }

    public int getNotificationType() {
        // 读取失败时返回-1
        int type = -1;
        Uri uri = Uri.parse("content://com.sydatix:starwrist/notificationType");
        try {
            // Integer.parseInt throws both when getType returns null and when the text is not a
            // number. Either case, like any exception from the resolver, leaves type at -1.
            type = Integer.parseInt(BluetoothManager2.application.getContentResolver().getType(uri));
        } catch (Exception e) {
        }
        return type;
    }


    /*设置最新的k3固件版本号*/
    public void setNewK3OtaFileVersion(String version) {
        globalPrefs.edit().putString("NewK3OTAFileVersion", version).apply();
    }

    public String getNewK3OtaFileVersion() {
        // Returns "0.0.0.0.0" when no version has been recorded.
        return globalPrefs.getString("NewK3OTAFileVersion", "0.0.0.0.0");
    }


    public void setSmsSerialNumber(int serialNum) {
        userPrefs.edit().putInt("SMSSerialNumber", serialNum).apply();
    }

    public int getSmsSerialNumber() {
        // The serial number starts at 1 when it has never been set.
        return userPrefs.getInt("SMSSerialNumber", 1);
    }

    public void setDialogReminds(String reminds) {
        userPrefs.edit().putString("dialogReminds", reminds).apply();
    }

    public String getDialogReminds() {
        return userPrefs.getString("dialogReminds", "");
    }



    /**
     * All six fields are written through one editor and a single apply. The individual setters
     * below write the same keys one at a time.
     */
    public void saveLaserState(int isOpenCared,
                               String instanceAid, String appletVersion,
                               int haveErrorOrder, String cardNum,
                               float cardMoney) {
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.putInt("LaserIsOpenCared", isOpenCared);
        editor.putString("LaserInstanceAid", instanceAid);
        editor.putString("LaserAppletVersion", appletVersion);
        editor.putInt("LaserHaveErrorOrder", haveErrorOrder);
        editor.putString("LaserCardNum", cardNum);
        editor.putFloat("LaserCardMoney", cardMoney);
        editor.apply();
    }


    public void setLaserIsFirstBind(boolean isFirstBind) {
        userPrefs.edit().putBoolean("LaserIsFirstBind", isFirstBind).apply();
    }

    public boolean isLaserFirstBind() {
        // Returns true until false has been stored.
        return userPrefs.getBoolean("LaserIsFirstBind", true);
    }


    public int getLaserIsOpenCared() {
        return userPrefs.getInt("LaserIsOpenCared", 0);
    }

    public void setLaserIsOpenCared(int laserIsOpenCared) {
        userPrefs.edit().putInt("LaserIsOpenCared", laserIsOpenCared).apply();
    }


    public String getLaserInstanceAid() {
        return userPrefs.getString("LaserInstanceAid", "");
    }

    public String getLaserAppletVersion() {
        return userPrefs.getString("LaserAppletVersion", "");
    }

    public void setLaserHaveErrorOrder(int laserhaveErrorOrder) {
        userPrefs.edit().putInt("LaserHaveErrorOrder", laserhaveErrorOrder).apply();
    }

    public int getLaserHaveErrorOrder() {
        return userPrefs.getInt("LaserHaveErrorOrder", 0);
    }

    public void setLaserCardNum(String laserCardNum) {
        userPrefs.edit().putString("LaserCardNum", laserCardNum).apply();
    }

    public String getLaserCardNum() {
        return userPrefs.getString("LaserCardNum", "");
    }

    public void setLaserCardMoney(float laserCardMoney) {
        userPrefs.edit().putFloat("LaserCardMoney", laserCardMoney).apply();
    }

    public float getLaserCardMoney() {
        return userPrefs.getFloat("LaserCardMoney", 0.0f);
    }

    public void setLaserCardCplc(String laserCardCplc) {
        // The key is "LaserCardCPLC", in mixed case; getLaserCardCplc reads the same string.
        userPrefs.edit().putString("LaserCardCPLC", laserCardCplc).apply();
    }

    public String getLaserCardCplc() {
        return userPrefs.getString("LaserCardCPLC", "");
    }

    /*authen*/
    public void setAuthenMsg(int authenMsg) {
        globalPrefs.edit().putInt("authenMsg", authenMsg).apply();
    }

    //pm25的数值
    public void setPm25(int pm25) {
        globalPrefs.edit().putInt("pm25", pm25).apply();
    }

    public int getPm25() {
        return globalPrefs.getInt("pm25", 0);
    }



    public int getDevCustomerId() {
        // Returns -1 when no customer id has been stored.
        return globalPrefs.getInt("Dev_customer_id", -1);
    }

    public void setDevCustomerId(int devCustomerId) {
        globalPrefs.edit().putInt("Dev_customer_id", devCustomerId).apply();
    }


    public void setEvent(String event) {
        globalPrefs.edit().putString("event", event).apply();
    }

    public String getEvent() {
        return globalPrefs.getString("event", "");
    }


    //NFC交易记录、订单记录
    public void setNfcTradeList(String cplc, JSONArray jsonArray) {
        // The key is the card's cplc followed by "nfcTradeList", so each card keeps its own list,
        // stored as JSON text. For example, cplc "C1" writes "C1nfcTradeList". A null cplc becomes
        // the text "null" in the key.
        globalPrefs.edit().putString(cplc+"nfcTradeList", jsonArray.toString()).apply();
    }


    public String getNfcTradeList(String cplc) {
        // Returns "" when this card has no stored list; the caller parses the JSON.
        return globalPrefs.getString(cplc+"nfcTradeList", "");
    }

    public void setNfcOrderList(String cpcl,JSONArray jsonArray) {
        // Uses the same pattern as the trade list: the card id comes first, followed by
        // "nfcOrderList".
        globalPrefs.edit().putString(cpcl +"nfcOrderList", jsonArray.toString()).apply();
    }

    public String getNfcOrderList(String cpcl) {
        return globalPrefs.getString(cpcl+"nfcOrderList", "");
    }

    /**
     * NFC余额刷新时间
     */
    public void setNfcRefreshBalanceTime(String cpcl, long nfcRefreshBalanceTime) {
        // Here the card id comes after the name ("nfcRefreshBalanceTime" + cpcl), unlike the list
        // keys, which put it first.
        globalPrefs.edit().putLong("nfcRefreshBalanceTime" + cpcl, nfcRefreshBalanceTime).apply();
    }

    public long getNfcRefreshBalanceTime(String cpcl) {
        // Returns 0 when the balance has never been refreshed for this card.
        return globalPrefs.getLong("nfcRefreshBalanceTime" + cpcl, 0);
    }


    public void setBalanceReminder(String mCplc, String balanceValue) {
        // The reminder value is stored as text under the card id followed by "balanceReminder".
        globalPrefs.edit().putString(mCplc+"balanceReminder",balanceValue).apply();
    }

    public String getBalanceReminder(String cpcl) {
        return globalPrefs.getString(cpcl+"balanceReminder","");
    }

    public void setString(String lastQQSportKey, String oldDateStr) {
        // Writes any string under a key the caller chooses in the global file; the caller is
        // responsible for the key name.
        globalPrefs.edit().putString(lastQQSportKey,oldDateStr).apply();
    }
}
