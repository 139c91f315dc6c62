/*
 * Collects the parts of one select through chained setters, each returning the same builder, and
 * query() assembles the SQL text and runs it with rawQuery. State is kept across calls, so calling
 * query() twice runs the same select again, and each further where() adds to the clause already
 * built.
 */
package com.cymetro.common.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds one select: table, columns (all when unset), a where clause whose parts are joined by
 * "and", and an order. Arguments are bound as strings.
 */
public class QueryBuilder {
    private String table;
    private String[] columns;
    private StringBuilder where;
    private final List<Object> args = new ArrayList<>();
    private String orderBy;

    public QueryBuilder table(String table) {
        this.table = table;
        return this;
    }

    public QueryBuilder columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    /**
     * Each part is wrapped in parentheses so an "or" inside it cannot bind across the joining
     * "and": where("a=? or b=?", 1, 2) then where("c=?", 3) gives "(a=? or b=?) and (c=?)" with
     * arguments 1, 2, 3, so placeholders must appear in the order of the calls.
     */
    public QueryBuilder where(String selection, Object... selectionArgs) {
        if (where == null) {
            where = new StringBuilder("(").append(selection).append(")");
        } else {
            where.append(" and (").append(selection).append(")");
        }
        Collections.addAll(args, selectionArgs);
        return this;
    }

    public QueryBuilder orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Cursor query(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("select ");
        // Null columns select every column with "*".
        sql.append(columns == null ? "*" : android.text.TextUtils.join(", ", columns));
        sql.append(" from ").append(table);
        if (where != null) {
            sql.append(" where ").append(where);
        }
        if (orderBy != null) {
            sql.append(" order by ").append(orderBy);
        }
        // Arguments are passed in the order the where() calls added them, matching the
        // placeholders left to right.
        return db.rawQuery(sql.toString(), ArrayUtils.toStrings(args.toArray()));
    }
}
