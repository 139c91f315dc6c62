/*
 * Parses one update-info JSON object whose "type" field chooses which keys are read. Types 3 to 5
 * read a download-code URL and a picture URL. Types 6 and 7 read a download URL and a minimum app
 * version, and compare that minimum with the installed app's versionName part by part to set
 * needUpdate. Other types keep only the type code. equals and hashCode use tag, platformCode and
 * version, so instances behave consistently as hash keys.
 */
package com.sydatix.datamanager.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sydatix.App;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUpdateInfo implements Serializable {
    /**
     * No code in this class assigns tag, so it keeps its default 0 wherever equals and hashCode
     * read it.
     */
    private int tag;
    /**
     * Becomes true only for types 6 and 7, and only when the installed version is lower than
     * limitVersion.
     */
    private boolean needUpdate = false;

    private int platformCode;
    private String versionDescribe;
    private String url;
    private String publishDate;
    private String version;
    private String picUrl;
    private String limitVersion;

    public NetUpdateInfo(JSONObject jo) {
        try {
            // If "type" is missing, getInt throws; the outer catch prints the stack trace and
            // every field keeps its default.
            platformCode = jo.getInt("type");

            // Types outside 3 to 7 match no case, so only platformCode is set.
            switch (platformCode) {
                case 3:
                case 4:
                case 5:
                    // The first missing key throws JSONException and ends parsing, so the fields
                    // after it stay null.
                    versionDescribe = jo.getString("updateDesc");
                    url = jo.getString("downloadCodeUrl");
                    publishDate = jo.getString("updateTime");
                    version = jo.getString("version");
                    picUrl = jo.getString("downloadPictureUrl");
                    break;
                case 6:
                case 7:
                    versionDescribe = jo.getString("updateDesc");
                    url = jo.getString("downloadUrl");
                    publishDate = jo.getString("updateTime");
                    version = jo.getString("version");
                    limitVersion = jo.getString("limitAppVersion");
                    if (limitVersion!=null){
                        try{
                            String appVersion = getAppVersionName(App.getInstance2());
                            // Removes the dots, so "2.1.0" gives 210. The value is only written to
                            // the log.
                            int netVer = Integer.parseInt(limitVersion.replace(".", ""));

                            // Compares major, then minor, then patch. For example, limit 2.1.0
                            // against app 2.0.9 sets needUpdate at the minor step, because 1 > 0
                            // and the majors are equal.
                            String[] limitVerArr = limitVersion.split("\\.");
                            String[] appVerArr = appVersion.split("\\.");
                            if (Integer.parseInt(limitVerArr[0])>Integer.parseInt(appVerArr[0])){
                                needUpdate =true;
                            }else if (Integer.parseInt(limitVerArr[0]) == Integer.parseInt(appVerArr[0]) && Integer.parseInt(limitVerArr[1])>Integer.parseInt(appVerArr[1])){
                                needUpdate =true;
                            } else if (Integer.parseInt(limitVerArr[0]) == Integer.parseInt(appVerArr[0]) && Integer.parseInt(limitVerArr[1]) == Integer.parseInt(appVerArr[1])&&Integer.parseInt(limitVerArr[2])>Integer.parseInt(appVerArr[2])){
                                needUpdate =true;
                            }
                            Log.e("UpdateCheck", "appV="+appVersion + "    netV="+netVer);
                        }catch (Exception e){

                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public int getPlatformCode() {
        return platformCode;
    }

    public String getVersionDescribe() {
        return versionDescribe;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public String toString() {
        return "NetUpdateInfoEntity{" +
                "platformCode=" + platformCode +
                ", tag=" + tag +
                ", versionDescrib='" + versionDescribe + '\'' +
                ", url='" + url + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", version='" + version + '\'' +
                ", limitVersion='" + limitVersion + '\'' +
                '}';
    }

    /**
     * hashCode and equals both depend on tag, platformCode and version, so they stay consistent
     * with each other.
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, and a null version adds 0. For example, tag 0 and
        // platformCode 6 give 31 * (31*31 + 6) before the version hash is added.
        return 31 * (31 * (tag + 31) + platformCode) + (version == null ? 0 : version.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NetUpdateInfo other = (NetUpdateInfo) obj;
        // tag and platformCode are compared as ints, and version with String.equals, where two
        // null versions count as equal.
        if (tag != other.tag || platformCode != other.platformCode)
            return false;
        if (version == null ? other.version != null : !version.equals(other.version))
            return false;
        return true;

    }

    /**
     * Reads versionName from this app's own package. If the lookup failed, getPackageInfo2 returns
     * null and this dereference throws NullPointerException.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo2(context);
        return info.versionName;
    }

    /**
     * Prints the stack trace and returns null instead of throwing when the package manager lookup
     * fails.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
