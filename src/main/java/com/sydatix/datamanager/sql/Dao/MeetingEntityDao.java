/*
 * Stores meeting message ids, one string column per row, and checks whether an id is already
 * stored. readEntity and buildValues are the column mapping the base class uses through toEntity
 * and toValues.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydatix.datamanager.entity.MeetingEntity;

public class MeetingEntityDao extends BaseDao {

    private MeetingEntityDao() {
    }

    public static MeetingEntityDao getInstance() {
        return DaoManager.getInstance().getDao(MeetingEntityDao.class);
    }

    public MeetingEntity readEntity(Cursor c) {
        MeetingEntity entity = new MeetingEntity();
        entity.setMessageId(c.getString(c.getColumnIndex("messageId")));
        return entity;
    }

    public ContentValues buildValues(MeetingEntity entity) {
        ContentValues values = new ContentValues();

        values.put("messageId", entity.getMessageId());

        return values;
    }

    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return buildValues((MeetingEntity)object);
    }

    public MeetingEntity findByMessageId(String messageId) {
        // A null or empty id returns null without querying, so callers cannot tell it apart from
        // an id that is not stored.
        return TextUtils.isEmpty(messageId) ? null
                : (MeetingEntity) findFirst("messageId=?",
                messageId);
    }

}
