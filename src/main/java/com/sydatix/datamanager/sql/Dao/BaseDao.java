package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatix.datamanager.sql.SqlConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every DAO: DaoManager builds it by reflection and attaches it while the database opens.
 * A row is read through readEntity and written through entityToValues; subclasses override either
 * name or one of its aliases (fromCursor, readRow, toEntity; toValues).
 * Where strings carry their own "order by / limit ?,?" and are appended to "select * from T where".
 */
public abstract class BaseDao<A> {
    public static final String TAG = SqlConstants.TAG;

    private DaoManager manager;
    private TableDao<A> tableDao;

    /**
     * Runs inside onOpen, so it works on the database handed in: getDatabase() would wait for the
     * open that is still running.
     */
    public void attach(DaoManager manager, SQLiteDatabase db) {
        this.manager = manager;
        tableDao = new TableDao<>(this, manager);
        tableDao.createTable(db);
    }

    public SQLiteDatabase getDatabase() {
        return manager.getDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return getDatabase();
    }

    public String getTableName() {
        return tableDao.getTableName();
    }

    @SuppressWarnings("unchecked")
    public A readEntity(Cursor cursor) {
        return (A) fromCursor(cursor);
    }

    public Object fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    public Object readRow(Cursor cursor) {
        return toEntity(cursor);
    }

    public Object toEntity(Cursor cursor) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " reads no rows");
    }

    public ContentValues entityToValues(A entity) {
        return toValues(entity);
    }

    public ContentValues toValues(Object entity) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " writes no rows");
    }

    private static String[] toArgs(Object... args) {
        String[] strings = new String[args == null ? 0 : args.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = args[i] instanceof Boolean ? (((Boolean) args[i]) ? "1" : "0") : String.valueOf(args[i]);
        }
        return strings;
    }

    private Cursor select(String where, Object... args) {
        return getDatabase().rawQuery("select * from " + getTableName() + " where " + where, toArgs(args));
    }

    public List<A> cursorToList(Cursor cursor) {
        List<A> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public A queryOne(String where, Object... args) {
        Cursor cursor = select(where, args);
        try {
            return cursor.moveToNext() ? readEntity(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public A findFirst(String where, Object... args) {
        return queryOne(where, args);
    }

    public List<A> queryList(String where, Object... args) {
        return cursorToList(select(where, args));
    }

    public List<A> findList(String where, Object... args) {
        return queryList(where, args);
    }

    public boolean exists(String where, Object... args) {
        Cursor cursor = select(where, args);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public boolean isEmpty() {
        Cursor cursor = getDatabase().rawQuery("select count(*) from " + getTableName(), null);
        try {
            return !cursor.moveToNext() || cursor.getInt(0) == 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the rows the where clause selects; returns how many went.
     */
    public int deleteWhere(String where, Object... args) {
        return getWritableDatabase().delete(getTableName(), where, toArgs(args));
    }

    /**
     * Writes one row, replacing the row with the same key. Subclasses route their own checks here.
     */
    public boolean addRecord(A entity) {
        return getWritableDatabase().replace(getTableName(), null, entityToValues(entity)) != -1;
    }

    public boolean save(A entity) {
        return addRecord(entity);
    }

    public boolean insert(A entity) {
        return save(entity);
    }

    public boolean insertList(List<A> list) {
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (A entity : list) {
                result &= save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public boolean saveAll(List<A> list) {
        return insertList(list);
    }

    /**
     * Deletes the row with the entity's key fields; a table without keys deletes nothing.
     */
    public boolean delete(A entity) {
        List<Field> keys = tableDao.getKeyFields();
        if (keys.isEmpty()) {
            return false;
        }
        StringBuilder where = new StringBuilder();
        Object[] args = new Object[keys.size()];
        try {
            for (int i = 0; i < keys.size(); i++) {
                Field field = keys.get(i);
                where.append(i == 0 ? "" : " and ").append(field.getName()).append(" = ?");
                Object value = field.get(entity);
                args[i] = value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return deleteWhere(where.toString(), args) > 0;
    }
}
