/*
 * Maps FirstPageItem records, made of a userid, a jsonobj string, a devtype and an updateFlag, to
 * and from their table, and finds one per user and device type. Unlike the other DAOs here,
 * getInstance goes through DaoManager.getOtherInstance rather than DaoManager.getInstance.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.entity.FirstPageItem;

public class FirstPageItemDao extends BaseDao<FirstPageItem> {
    private FirstPageItemDao() {
    }

    @Override
    public FirstPageItem readEntity(Cursor cur) {
        FirstPageItem item = new FirstPageItem();
        // This table's columns are lowercase userid and devtype, unlike the userId used by the
        // other tables.
        item.setUserid(cur.getString(cur.getColumnIndex("userid")));
        item.setJsonobj(cur.getString(cur.getColumnIndex("jsonobj")));
        item.setDevtype(cur.getInt(cur.getColumnIndex("devtype")));
        item.setUpdateFlag(cur.getInt(cur.getColumnIndex("updateFlag")));
        return item;
    }

    @Override
    public ContentValues entityToValues(FirstPageItem firstPageItem) {
        ContentValues values = new ContentValues();
        values.put("userid", firstPageItem.getUserid());
        values.put("jsonobj", firstPageItem.getJsonobj());
        values.put("devtype", firstPageItem.getDevtype());
        values.put("updateFlag", firstPageItem.getUpdateFlag());

        return values;
    }

    public static FirstPageItemDao getInstance() {
        return DaoManager.getOtherInstance().getDao(FirstPageItemDao.class);
    }

    public FirstPageItem findByUserAndDevType(String userId, int devType) {
        // There is no empty-userId check here. The arguments are passed as devType, then userId,
        // to match the order of the placeholders.
        return queryOne("devtype=? and userid=?", devType, userId);
    }
}
