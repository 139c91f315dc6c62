/*
 * Maps NFC card records to NFCEntity objects and back: a user id, a time, an upload flag, a
 * balance and a date held as strings, and an integer money amount. readEntity and buildValues
 * cover the same six columns, and the base class reaches them through toEntity and toValues.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.NFCEntity;
import com.sydatix.datamanager.sql.help.EntityMapping;

@EntityMapping(entityClass = NFCEntity.class)
public class NfcEntityDao extends BaseHistoryDao {

    private NfcEntityDao() {
    }

    public static NfcEntityDao getInstance() {
        return DaoManager.getInstance().getDao(NfcEntityDao.class);
    }

    public NFCEntity readEntity(Cursor c) {
        NFCEntity entity = new NFCEntity();
        entity.setUserId(c.getString(c.getColumnIndex("userId")));
        // Reads back the millis written by buildValues and rebuilds a HistoryTime from them.
        entity.setTime(new HistoryTime(c.getLong(c.getColumnIndex("time")), true));
        entity.setUploadFlag(c.getInt(c.getColumnIndex("uploadFlag")));
        // balance and date are read as strings, while money is read as an integer column.
        entity.setBalance(c.getString(c.getColumnIndex("balance")));
        entity.setDate(c.getString(c.getColumnIndex("date")));
        entity.setMoney(c.getInt(c.getColumnIndex("money")));
        return entity;
    }

    public ContentValues buildValues(NFCEntity entity) {
        ContentValues v = new ContentValues();
        v.put("userId", entity.getUserId());
        // Stored in millis, as in the other history tables.
        v.put("time", entity.getTime().getMillis());
        v.put("uploadFlag", entity.getUploadFlag());
        v.put("balance", entity.getBalance());
        v.put("date", entity.getDate());
        v.put("money", entity.getMoney());
        return v;
    }

    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        // Passing anything other than an NFCEntity fails the cast with ClassCastException.
        return buildValues((NFCEntity) object);
    }


}
