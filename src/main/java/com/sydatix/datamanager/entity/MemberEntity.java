/*
 * Holds one member card read from a JSON reply: the constructor copies seven string keys once, and
 * since every field is final, the getters return exactly what was read and nothing can change it
 * later.
 */
package com.sydatix.datamanager.entity;

import org.json.JSONObject;

/**
 * A StarWrist member's card as the server's getStarWristMember reply holds it, one key per
 * getter; a missing key reads as an empty text.
 */
public class MemberEntity {
    private final String phone;
    private final String balance;
    private final String point;
    private final String nickName;
    private final String birthDay;
    private final String memberNo;
    private final String extras;

    /**
     * optString turns a present non-text value into its text, so a numeric balance of 12.5 reads
     * as "12.5", and a missing key gives an empty string rather than null.
     */
    public MemberEntity(JSONObject jo) {
        this.phone = jo.optString("phone");
        this.balance = jo.optString("balance");
        this.point = jo.optString("point");
        this.nickName = jo.optString("nickName");
        this.birthDay = jo.optString("birthDay");
        this.memberNo = jo.optString("memberNo");
        this.extras = jo.optString("extras");
    }

    public String getPhone() {
        return phone;
    }

    public String getBalance() {
        return balance;
    }

    public String getPoint() {
        return point;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getExtras() {
        return extras;
    }
}
