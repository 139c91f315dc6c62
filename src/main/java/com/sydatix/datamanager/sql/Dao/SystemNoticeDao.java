/*
 * Converts SystemNotice message records to and from database rows, and looks up a single notice by
 * its message id. Outside code gets an instance only through getInstance, because the constructor
 * is private. fromCursor and toValues forward to readEntity and toContentValues, and those two
 * must keep the same column names.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydatix.datamanager.entity.SystemNotice;

public class SystemNoticeDao extends BaseDao {

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return toContentValues((SystemNotice)object);
    }

    private SystemNoticeDao(){

    }


    /**
     * This is the only way to get an instance from outside the class; DaoManager.getDao decides
     * which object is returned.
     */
    public static SystemNoticeDao getInstance() {
        return DaoManager.getInstance().getDao(SystemNoticeDao.class);
    }



    /**
     * Text columns are read with getString and the two status and type columns with getInt,
     * matching the types toContentValues puts.
     */
    public SystemNotice readEntity(Cursor cursor) {
        SystemNotice message = new SystemNotice();
        message.setChatterId(cursor.getString(cursor.getColumnIndex("chatterId")));
        message.setFromId(cursor.getString(cursor.getColumnIndex("fromId")));
        message.setMsgBody(cursor.getString(cursor.getColumnIndex("msgBody")));
        message.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
        message.setToId(cursor.getString(cursor.getColumnIndex("toId")));
        message.setProcessStatus(cursor.getInt(cursor.getColumnIndex("processStatus")));
        message.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
        return message;
    }

    public ContentValues toContentValues(SystemNotice notice) {
        ContentValues value = new ContentValues();
        value.put("chatterId", notice.getChatterId());
        value.put("fromId", notice.getFromId());
        value.put("msgBody", notice.getMsgBody());
        value.put("msgId", notice.getMsgId());
        value.put("toId", notice.getToId());
        value.put("processStatus", notice.getProcessStatus());
        value.put("msgType", notice.getMsgType());
        return value;
    }

    /**
     * A null or empty msgId returns null at once, without a query; otherwise the row that queryOne
     * picks for that msgId is returned, cast to SystemNotice.
     */
    public SystemNotice findByMsgId(String msgId){
        if(TextUtils.isEmpty(msgId))
            return null;

        return (SystemNotice) queryOne("msgId=?",msgId);
    }

}
