/*
 * Stores register records per device MAC, each with a date, a byte item number and an info string,
 * and queries them by MAC. readEntity and buildValues form the column mapping used through
 * toEntity and toValues. The MAC lookups order rows by date descending, so position 0 is the
 * newest record, and each lookup checks for an empty MAC before querying.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydatix.datamanager.entity.RegDataEntity;

public class RegDataEntityDao extends BaseDao {



    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return buildValues((RegDataEntity) object);
    }

    public static RegDataEntityDao getInstance() {
        return DaoManager.getInstance().getDao(RegDataEntityDao.class);
    }

    private RegDataEntityDao() {
    }

    public RegDataEntity readEntity(Cursor c) {
        RegDataEntity entity = new RegDataEntity();
        entity.setDeviceMac(c.getString(c.getColumnIndex("deviceMac")));
        entity.setDate(c.getLong(c.getColumnIndex("date")));
        // itemNum is stored as an integer column and narrowed to a byte on read, so values outside
        // the byte range do not round-trip.
        entity.setItemNum((byte) c.getInt(c.getColumnIndex("itemNum")));
        entity.setInfo(c.getString(c.getColumnIndex("info")));
        return entity;
    }

    public ContentValues buildValues(RegDataEntity entity) {
        ContentValues values = new ContentValues();
        values.put("deviceMac", entity.getDeviceMac());
        values.put("date", entity.getDate());
        values.put("itemNum", entity.getItemNum());
        values.put("info", entity.getInfo());
        return values;
    }


    /**
     * Deletes every row; true when rows were there.
     */
    public boolean clearAll() {
        // delete with a null where clause removes all rows and returns how many were removed, so
        // an already empty table gives false.
        return getWritableDatabase().delete(getTableName(), null, null) > 0;
    }

    /**
     * 根据MAC查询相应的寄存器数量
     */
    public int countByDeviceMac(String mac) {
        int count = 0;
        if (!TextUtils.isEmpty(mac)) {
            // Counts by loading every matching row and taking the list size; an empty or null MAC
            // gives 0 without a query.
            count = findList("deviceMac = ?", mac).size();
        }
        return count;
    }

    /**
     * 根据MAC地址查询最新的寄存器数据
     */
    public RegDataEntity findLatestByDeviceMac(String mac) {
        // Starts as a blank entity, so an empty or null MAC returns this blank object rather than
        // null; otherwise the result of findFirst replaces it.
        RegDataEntity regDataEntity = new RegDataEntity();
        if (!TextUtils.isEmpty(mac)) {
            regDataEntity = (RegDataEntity) findFirst("deviceMac = ? order by date"
                            + " desc limit 0,1",
                    new Object[]{mac}
            );
        }

        return regDataEntity;
    }

    /**
     * 根据MAC地址和序号查询寄存器数据(按日期倒序)
     */
    public RegDataEntity findByDeviceMacAndIndex(String mac, int index) {
        RegDataEntity regDataEntity = new RegDataEntity();
        if (!TextUtils.isEmpty(mac)) {
            // The MAC binds first, and index is the row offset after sorting by date, newest
            // first. Example: index 0 gives the newest row, and index 2 skips the two newest. An
            // empty MAC returns a blank entity, as in findLatestByDeviceMac.
            regDataEntity = (RegDataEntity) findFirst("deviceMac = ? order by date"
                            + " desc limit ?,?",
                    mac,
                    index,
                    index + 1
            );
        }

        return regDataEntity;
    }
}
