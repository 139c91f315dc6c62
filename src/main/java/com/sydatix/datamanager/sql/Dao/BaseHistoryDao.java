/*
 * Adds time-range queries and upload tracking to BaseDao for history tables with time, userId and
 * uploadFlag columns. Range queries are half-open [start, end), limited to App.currentUserId() and
 * ordered by time. Uploading takes two calls in order. First, queryByTimeRangeWithIds collects the
 * unuploaded rows together with their SQLite rowIds. Then markUploaded sets uploadFlag to 1 on
 * exactly those rowIds, so rows inserted between the two calls keep flag 0.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cymetro.common.util.ArrayUtils;
import com.cymetro.common.util.QueryBuilder;
import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是常用的能直接建立在表的基础上的类，所有子类都可以不写就有以下的方法！！！
 * <p/>
 */
public abstract class BaseHistoryDao<DATA extends HistoryTypes.HistoryEntity> extends BaseDao<DATA>
        implements HistoryTypes.HistoryTimeRangeQuery<DATA> {
    
    /**
     * Delegates straight to BaseDao.insertList. K3DevSportDao overrides this to skip rows that are
     * not newer.
     */
    public boolean insertAll(List<DATA> dataList){
        boolean result = insertList(dataList);
        return result;
    }

    @Override
    public List<DATA> queryByTimeRange(HistoryTime start, HistoryTime end) {
        return cursorToList(buildRangeQuery(start, end).query(getDatabase()));
    }


    protected QueryBuilder buildRangeQuery(HistoryTime start, HistoryTime end) {
        // Example: start 10:00 and end 11:00 include a row at 10:00 but not one at 11:00, so
        // adjacent ranges never share a row.
        return new QueryBuilder().table(getTableName())
                .where("time >= ? and time < ? and userId = ?", start, end, App.currentUserId())
                .orderBy("time");
    }

    /**
     * 查询未上传
     */
    protected QueryBuilder buildUnuploadedQuery(HistoryTime start, HistoryTime end) {
        // rowId is selected first so that cursor column 0 holds it, which queryByTimeRangeWithIds
        // reads with getLong(0). uploadFlag 0 selects rows that markUploaded has not yet set to 1.
        return new QueryBuilder().table(getTableName())
                .columns(new String[]{"rowId", "*"})
                .where("time >= ? and time < ? and uploadFlag = ? and userId = ? ", start, end, 0, App.currentUserId())
                .orderBy("time");
    }

    public List<DATA> queryByTimeRangeWithIds(HistoryTime start, HistoryTime end, List<Long> rowIds){
        List<DATA> dataList = new ArrayList<>();
        Cursor cursor = buildUnuploadedQuery(start, end).query(getDatabase());
        while (cursor.moveToNext()) {
            dataList.add(readEntity(cursor));
            // rowIds is an output list filled in step with dataList, so index i in both refers to
            // the same row. Passing null skips id collection.
            if(rowIds!=null){
                rowIds.add(cursor.getLong(0));
            }
        }
        cursor.close();
        return dataList;
    }

    public void markUploaded(List<Long> rowIds) {
        ContentValues v = new ContentValues();
        v.put("uploadFlag", 1);
        for (Long rowId : rowIds) {
            // Each update matches at most one rowId. A count below 1 means no row had that rowId;
            // it is only logged, and the loop continues.
            int count = getDatabase().update(getTableName(), v, "rowId = ?", ArrayUtils.toStrings(rowId));
            if (count < 1) {
                DebugLog.wUpload(getClass().getSimpleName(), "更新上传flag失败", "rowId=" + rowId, "affectedRowNum=" + count);
            }
        }
    }
}
