/*
 * Stores one-way relations between two user ids, with a remark name and the integer columns
 * relationType, shield and isSeeMe, and maps UserRelation entities to rows and back. getInstance
 * is the only outside route to an instance. findByIds fetches the relation for an ordered pair of
 * ids.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydatix.datamanager.entity.UserRelation;

public class UserRelationDao extends BaseDao {

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return toContentValues((UserRelation) object);
    }

    private UserRelationDao() {
    }


    public static UserRelationDao getInstance() {
        return DaoManager.getInstance().getDao(UserRelationDao.class);
    }


    /**
     * timeLastUpdate is read as a raw long, and the three integer columns use getInt, matching
     * what toContentValues puts.
     */
    public UserRelation readEntity(Cursor cursor) {
        UserRelation relation = new UserRelation();
        relation.setMyId(cursor.getString(cursor.getColumnIndex("myId")));
        relation.setOtherId(cursor.getString(cursor.getColumnIndex("otherId")));
        relation.setTimeLastUpdate(cursor.getLong(cursor.getColumnIndex("timeLastUpdate")));
        relation.setRelationType(cursor.getInt(cursor.getColumnIndex("relationType")));
        relation.setRemarkName(cursor.getString(cursor.getColumnIndex("remarkName")));
        relation.setShield(cursor.getInt(cursor.getColumnIndex("shield")));
        relation.setIsSeeMe(cursor.getInt(cursor.getColumnIndex("isSeeMe")));
        return relation;
    }

    public ContentValues toContentValues(UserRelation relation) {
        ContentValues value = new ContentValues();
        value.put("myId", relation.getMyId());
        value.put("otherId", relation.getOtherId());
        value.put("timeLastUpdate", relation.getTimeLastUpdate());
        value.put("relationType", relation.getRelationType());
        value.put("remarkName", relation.getRemarkName());
        value.put("shield", relation.getShield());
        value.put("isSeeMe", relation.getIsSeeMe());
        return value;
    }

    /**
     * The pair is ordered: findByIds("a", "b") matches only a row with myId "a" and otherId "b",
     * so a row stored the other way round is not found. If either id is null or empty, the method
     * returns null without a query.
     */
    public UserRelation findByIds(String myId,String otherId) {
        return TextUtils.isEmpty(myId) || TextUtils.isEmpty(otherId) ? null
                : (UserRelation) queryOne("myId = ? and otherId = ?", myId, otherId);
    }

}
