package com.sydatix.datamanager.sql.help;

import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks on the columns TableDao builds from an entity: they only log what is wrong.
 */
public class DbUtil {
    private static final String TAG = "DbUtil";

    /**
     * Logs columns whose java type has no SQL type (they are stored without affinity).
     */
    public static void checkColumns(List<ColumnParams> columns, String entityName) {
        for (ColumnParams column : columns) {
            if (column.getSqlType().length() == 0) {
                Log.w(TAG, entityName + "." + column.getName() + ": no SQL type for " + column.getType());
            }
        }
    }

    /**
     * Logs an entity without columns or with a column name twice.
     */
    public static void checkTableColumns(List<ColumnParams> columns, String entityName) {
        if (columns.isEmpty()) {
            Log.w(TAG, entityName + " has no column");
        }
        Set<String> names = new HashSet<>();
        for (ColumnParams column : columns) {
            if (!names.add(column.getName().toLowerCase())) {
                Log.w(TAG, entityName + ": column " + column.getName() + " twice");
            }
        }
    }
}
