/*
 * Reads shop fields from a JSON object using opt getters, so missing keys never throw. An absent
 * string becomes the empty string and an absent coordinate becomes NaN.
 */
package com.sydatix.datamanager.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopInfo implements Serializable {

    private String address;
    private String product;
    private String shopName;
    private String shopId;
    private String benefit;
    /**
     * Boxed, but optDouble always returns a value, so an absent coordinate is NaN rather than
     * null.
     */
    private Double longitude;
    private String picture;
    private Double latitude;

    public ShopInfo(JSONObject jo) {
        this.address = jo.optString("shopAddress");
        this.product = jo.optString("shopProduct");
        this.shopName = jo.optString("shopName");
        this.shopId = jo.optString("shopId");
        // The JSON key is read as spelled, "shopBenifit".
        this.benefit = jo.optString("shopBenifit");
        this.longitude = jo.optDouble("longitude");
        this.picture = jo.optString("shopPicture");
        this.latitude = jo.optDouble("latitude");
        // The double is narrowed to float.
        this.rating = (float) jo.optDouble("shopDistance", 0);
    }

    public String getAddress() {
        return address;
    }

    public String getProduct() {
        return product;
    }

    public String getShopName() {
        return shopName;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * The shop's distance in metres, sent as "shopDistance"; 0 when absent.
     */
    private float rating;

    public float getRating() {
        return rating;
    }
}
