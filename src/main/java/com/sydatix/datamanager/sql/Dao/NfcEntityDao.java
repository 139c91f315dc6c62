package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.entity.NFCEntity;
import com.sydatix.datamanager.sql.help.EntityMapping;

/**
 * DAO for NFCEntity, bound to that entity class through the EntityMapping annotation.
 */
@EntityMapping(entityClass = NFCEntity.class)
public class NfcEntityDao extends BaseHistoryDao {

    private NfcEntityDao() {
    }

    public static NfcEntityDao getInstance() {
        return DaoManager.getInstance().getDao(NfcEntityDao.class);
    }

    public NFCEntity readEntity(Cursor c) {
        return null;
    }

    public ContentValues buildValues(NFCEntity entity) {
        return null;
    }

    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return buildValues((NFCEntity) object);
    }


}
