/*
 * Holds the description of an available app upgrade, filled either through setters or from a JSON
 * object. The JSON constructor reads each field with JsonUtil and turns the updateTime
 * milliseconds into formatted text for pubTime. Any exception is printed and swallowed, so fields
 * after the failing one keep their defaults of null or 0.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.common.util.DateUtils;
import com.sydatix.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AppUpgradeInfo extends SerializableStub implements Serializable {
    private String updateDesc;
    private String downloadUrl;
    /**
     * Formatted date text, not milliseconds.
     */
    private String pubTime;
    private String fileName;
    private int type;
    private String version;
    private int size;

    public AppUpgradeInfo(){

    }

    public AppUpgradeInfo(JSONObject data){
        try {
            updateDesc = JsonUtil.getString(data, "updateDesc");
            downloadUrl = JsonUtil.getString(data, "downloadUrl");
            pubTime = DateUtils.formatMillisDefault(JsonUtil.getLong(data, "updateTime"));
            fileName = JsonUtil.getString(data, "fileName");
            type = JsonUtil.getInt(data, "type");
            version = JsonUtil.getString(data, "version");
            size = JsonUtil.getInt(data, "size");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    /**
     * Exposes the downloadUrl field under the name downloadURL.
     */
    public String getDownloadURL() {
        return downloadUrl;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadUrl = downloadURL;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
