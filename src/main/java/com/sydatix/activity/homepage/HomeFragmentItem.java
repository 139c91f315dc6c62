/*
 * Describes one homepage card: a fixed type that identifies it, a position that can change, and
 * whether it is shown. Items convert to and from JSON objects with the keys itemType, itemPosition
 * and itemIsShow. The static helpers map whole lists to and from JSON arrays for storage.
 */
package com.sydatix.activity.homepage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentItem {

    private int itemType;//这个东西根据id去区分不同的Item,定死的,不能变化
    private int itemPosition;//这个东西表示下标,可以变化
    private boolean itemIsShow; //这个东西表示是否展示
    private String tag = "188";

    public HomeFragmentItem(int itemType, int itemPosition, boolean itemIsShow) {
        this.itemType = itemType;
        this.itemPosition = itemPosition;
        this.itemIsShow = itemIsShow;
    }

    public HomeFragmentItem(JSONObject json) {
        try {
            this.itemType = json.getInt("itemType");
            this.itemPosition = json.getInt("itemPosition");
            // Any nonzero stored value reads as shown, while toJson writes only 1 or 0.
            this.itemIsShow = (json.getInt("itemIsShow") == 0 ? false : true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("itemType", itemType);
            json.put("itemPosition", itemPosition);
            json.put("itemIsShow", itemIsShow ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public boolean isItemIsShow() {
        return itemIsShow;
    }

    public void setItemIsShow(boolean itemIsShow) {
        this.itemIsShow = itemIsShow;
    }

    public static JSONArray toJsonArray(ArrayList<HomeFragmentItem> homeFragmentItems) {
        JSONArray array = new JSONArray();
        for (HomeFragmentItem homeFragmentItem : homeFragmentItems) {
            array.put(homeFragmentItem.toJson());
        }
        return array;
    }

    public static ArrayList<HomeFragmentItem> fromJsonArray(JSONArray array) {
        ArrayList<HomeFragmentItem> homeFragmentItems = new ArrayList<>();
        // Each element becomes one item, even one left partly at defaults by a bad key. An element
        // that is not a JSON object is skipped, so the result can be shorter than the array.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                HomeFragmentItem item = new HomeFragmentItem(json);
                homeFragmentItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return homeFragmentItems;
    }


    @Override
    public String toString() {
        // The trailing newline puts each item on its own line when several are joined for logging,
        // as checkAndInitItems does.
        return "HomeFragmentItem{" +
                "itemType=" + itemType +
                ", itemPosition=" + itemPosition +
                ", itemIsShow=" + itemIsShow +
                '}'+"\n";
    }
}
