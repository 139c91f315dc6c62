/*
 * Maps business card records to QRcodeEntity objects and back: contact fields, a company name,
 * remarks, an update time, a type and a needSendBlue flag. buildValues and readEntity list the
 * same fifteen columns in the same order and are reached through toValues and toEntity.
 * findByUserIdAndType returns the first row whose userId and type columns both match.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.entity.QRcodeEntity;

public class QRcodeEntityDao extends BaseDao {


    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return buildValues((QRcodeEntity) object);
    }

    public static QRcodeEntityDao getInstance() {
        return DaoManager.getInstance().getDao(QRcodeEntityDao.class);
    }

    private QRcodeEntityDao() {
    }

    public QRcodeEntity findByUserIdAndType(String userId, int type) {
        // The clause is built piecewise into "userId = ? and type = ?". userId binds to the first
        // placeholder and the int type binds to the second, so the argument order must match.
        // Example: userId u1 with type 2 finds a row whose columns hold exactly those two values.
        return (QRcodeEntity) findFirst(
                new StringBuilder()
                        .append("userId").append(" = ?").append(" and ")
                        .append("type").append(" = ?")
                        .toString(),
                userId, type
        );
    }


    public ContentValues buildValues(QRcodeEntity entity) {
        ContentValues values = new ContentValues();
        values.put("address", entity.getAddress());
        values.put("email", entity.getEmail());
        values.put("mainPage", entity.getMainPage());
        values.put("phone", entity.getPhone());
        values.put("qq", entity.getQq());
        values.put("wchat", entity.getWchat());
        values.put("userId", entity.getUserId());
        values.put("userName", entity.getUserName());
        values.put("jobTitle", entity.getJobTitle());

        //办公电话
        values.put("officeTel", entity.getOfficeTel());
        values.put("comName", entity.getComName());
        // updateTime is copied as a long with no conversion and read back with getLong.
        values.put("updateTime", entity.getUpdateTime());
        //备注
        values.put("remarks", entity.getRemarks());
        //类型
        values.put("type", entity.getType());
        //需要发送Blue
        values.put("needSendBlue", entity.getNeedSendBlue());


        return values;
    }

    /**
     * Every column read here is written by buildValues. If a column is missing from the table,
     * getColumnIndex returns -1 and the read fails.
     */
    public QRcodeEntity readEntity(Cursor c) {
        QRcodeEntity entity = new QRcodeEntity();
        entity.setAddress(c.getString(c.getColumnIndex("address")));
        entity.setEmail(c.getString(c.getColumnIndex("email")));
        entity.setMainPage(c.getString(c.getColumnIndex("mainPage")));
        entity.setPhone(c.getString(c.getColumnIndex("phone")));
        entity.setQq(c.getString(c.getColumnIndex("qq")));
        entity.setWchat(c.getString(c.getColumnIndex("wchat")));
        entity.setUserId(c.getString(c.getColumnIndex("userId")));
        entity.setUserName(c.getString(c.getColumnIndex("userName")));
        entity.setJobTitle(c.getString(c.getColumnIndex("jobTitle")));

        //办公电话
        entity.setOfficeTel(c.getString(c.getColumnIndex("officeTel")));
        entity.setComName(c.getString(c.getColumnIndex("comName")));
        entity.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));
        //备注
        entity.setRemarks(c.getString(c.getColumnIndex("remarks")));
        //类型
        entity.setType(c.getInt(c.getColumnIndex("type")));
        //需要发送Blue
        entity.setNeedSendBlue(c.getInt(c.getColumnIndex("needSendBlue")));

        return entity;
    }

}
