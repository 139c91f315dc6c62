/*
 * Carries one user's QR code card between the server's JSON, a database row and the text encoded
 * in the code. The JSON constructor and toJson map the same fourteen keys in each direction.
 * needSendBlue is in neither, so it exists only in the local row and is 0 on any record built from
 * server JSON. userId and type are both marked as key fields. getFormatString builds the encoded
 * text through append, which drops empty values and escapes separator characters.
 */
package com.sydatix.datamanager.entity;

import android.text.TextUtils;

import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A business card (type 0), shop (1) or add-friend (2) QR code of a user. The server holds it
 * under the same keys as the fields; needSendBlue is 0 while the band still lacks it.
 */
public class QRcodeEntity extends SerializableStub {
    @ParamsType
    private String address;
    @ParamsType
    private String email;
    @ParamsType
    private String mainPage;
    @ParamsType
    private String phone;
    @ParamsType
    private String qq;
    @ParamsType
    private String wchat;
    @ParamsType(type = Type.KEY)
    private String userId;
    @ParamsType
    private String userName;
    @ParamsType
    private String jobTitle;
    @ParamsType
    private String officeTel;
    @ParamsType
    private String comName;
    @ParamsType
    private long updateTime;
    @ParamsType
    private String remarks;
    /**
     * optInt gives 0 for a missing or non-numeric type, so such a record reads as a business card.
     */
    @ParamsType(type = Type.KEY)
    private int type;
    /**
     * Neither the JSON constructor nor toJson touches this field, so it never reaches or comes
     * from the server and stays at whatever the row or a setter gave it.
     */
    @ParamsType
    private int needSendBlue;

    /**
     * Leaves every text field null and every number 0 until the setters fill them.
     */
    public QRcodeEntity() {
    }

    /**
     * Reads the keys the server sends; a missing key leaves the field empty.
     */
    public QRcodeEntity(JSONObject object) {
        address = object.optString("address");
        email = object.optString("email");
        mainPage = object.optString("mainPage");
        phone = object.optString("phone");
        qq = object.optString("qq");
        wchat = object.optString("wchat");
        userId = object.optString("userId");
        userName = object.optString("userName");
        jobTitle = object.optString("jobTitle");
        officeTel = object.optString("officeTel");
        comName = object.optString("comName");
        // A missing or non-numeric updateTime reads as 0.
        updateTime = object.optLong("updateTime");
        remarks = object.optString("remarks");
        type = object.optInt("type");
    }

    /**
     * JSONObject.put with a null value removes the key instead of storing null, so a field that
     * was never set is left out of the result. needSendBlue is not written.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("address", address);
            object.put("email", email);
            object.put("mainPage", mainPage);
            object.put("phone", phone);
            object.put("qq", qq);
            object.put("wchat", wchat);
            object.put("userId", userId);
            object.put("userName", userName);
            object.put("jobTitle", jobTitle);
            object.put("officeTel", officeTel);
            object.put("comName", comName);
            object.put("updateTime", updateTime);
            object.put("remarks", remarks);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The text put in the QR code: a MECARD with the fields that are set.
     */
    public String getFormatString() {
        // The result starts with the MECARD prefix and adds key:value; pairs in a fixed order,
        // with phone and officeTel both written under TEL. For example, userName "Sam:1" and phone
        // "123" with every other field empty gives MECARD:N:Sam\:1;TEL:123;;
        StringBuilder sb = new StringBuilder("MECARD:");
        append(sb, "N", userName);
        append(sb, "TEL", phone);
        append(sb, "TEL", officeTel);
        append(sb, "EMAIL", email);
        append(sb, "ADR", address);
        append(sb, "URL", mainPage);
        append(sb, "ORG", comName);
        append(sb, "TITLE", jobTitle);
        // NOTE is skipped only when both qq and wchat are empty. nonNull keeps the word "null" out
        // of the text, so qq "123" with wchat null gives "QQ 123 WeChat " with a trailing space.
        append(sb, "NOTE", TextUtils.isEmpty(qq) && TextUtils.isEmpty(wchat) ? null
                : "QQ " + nonNull(qq) + " WeChat " + nonNull(wchat));
        // The extra ';' closes the card, so a card with no field set encodes as "MECARD:;".
        return sb.append(';').toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            // The regex puts a backslash before every backslash, semicolon, colon and comma, so
            // "a;b" is written as "a\;b" and a value cannot end its own field early. A null or
            // empty value adds neither key nor separator.
            sb.append(key).append(':').append(value.replaceAll("([\\\\;:,])", "\\\\$1")).append(';');
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMainPage() {
        return mainPage;
    }

    public void setMainPage(String mainPage) {
        this.mainPage = mainPage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWchat() {
        return wchat;
    }

    public void setWchat(String wchat) {
        this.wchat = wchat;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNeedSendBlue() {
        return needSendBlue;
    }

    public void setNeedSendBlue(int needSendBlue) {
        this.needSendBlue = needSendBlue;
    }
}
