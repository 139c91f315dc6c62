/*
 * Stores weight readings and adds matching rules on top of the generic history DAO. Rows with
 * matchFlag 0 are plain readings, and the parent's range and unuploaded queries are narrowed to
 * them. Inserting a plain reading that differs from the member's stored weight by more than 0.5
 * pushes the new weight to the user profile and the server. Rows flagged 1 or 2 are counted,
 * listed, tested and deleted by the helpers near the end, each filtered on App.currentUserId().
 * fromCursor and toContentValues map the same fifteen columns in both directions.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.ArrayUtils;
import com.cymetro.common.util.QueryBuilder;
import com.sydatix.App;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.DebugLog;

import java.util.List;

public class WeightDataDao extends BaseHistoryDao {

    /**
     * These overrides route the BaseHistoryDao entry points to the typed methods below. addRecord
     * and toValues cast their argument, so anything other than a WeightData throws
     * ClassCastException.
     */
    @Override
    public boolean addRecord(Object data) {
        return insertWeight((WeightData) data);
    }

    @Override
    public Object readRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public ContentValues toValues(Object data) {
        return toContentValues((WeightData) data);
    }

    /**
     * Private; callers obtain the instance through getInstance, which asks DaoManager.getDao for
     * it.
     */
    private WeightDataDao() {
    }

    public static WeightDataDao getInstance() {
        return DaoManager.getInstance().getDao(WeightDataDao.class);
    }

    /**
     * Returns false without writing when a matchFlag-0 row already has this userId, time and
     * weight, since result then stays -1. Otherwise the result reflects replace, which returns -1
     * on failure.
     */
    public boolean insertWeight(WeightData weightData) {
        long result = -1;
        WeightData d = (WeightData) queryOne("userId = ? and time = ? and weight = ?  and matchFlag = ?",
                weightData.getUserId(), weightData.getTime(), weightData.getWeight(), 0);
        if (d == null) {
            //matchFlag和fromFlag都为0的记录, 体重与用户资料相差超过0.5时, 统一
            ContentValues values = toContentValues(weightData);
            SQLiteDatabase database = getWritableDatabase();
            result = database.replace(getTableName(), "userId", values);
            // Only plain readings, with matchFlag and fromFlag both 0, may change the profile
            // weight.
            if (weightData.getMatchFlag() == 0 && weightData.getFromFlag() == 0) {
                UserInfo info = UserInfoController.getInstance().getUserById(weightData.getMemberId());
                // A UserInfo whose memberId is -1 is treated as no such member, and nothing is
                // updated.
                if (info.getMemberId() != -1) {
                    float weightInfo = info.getWeight();
                    float curWeight = (float) weightData.getWeight();
                    // Example: a stored weight of 60.0 and a new one of 60.6 give 0.6, which
                    // triggers the update. A new weight of 60.4, or exactly 60.5, does not,
                    // because the test is strictly greater than 0.5.
                    float offset = (Math.abs(curWeight - weightInfo)) / 1.0f;
                    if (offset > 0.5) {
                        DebugLog.logInfo("Scale", String.format("修改体重old=%s,new=%s", weightInfo, curWeight));
                        info.setWeight(curWeight);
                        //更新服务器使用的weight,同时更新本地体重
                        EventPoster.register(new WeightUserSubscriber(this, info));
                        // memberId 0 goes through the account body-info call; any other member
                        // goes through updateMember with its own id.
                        if (weightData.getMemberId() == 0) {
                            ServerApi.updateBodyInfoQuiet(App.getInstance(), info.getSex(), info.getHeight(), info.getWeight(), info.getBirthDay(), null);
                        } else {
                            ServerApi.updateMember(App.getInstance(), info.getMemberId(), info.getNickName(), null, info.getSex(), info.getHeight(), info.getWeight(), info.getBirthDay());
                        }
                    }
                }
            }
        }
        return result != -1;
    }

    @Override
    protected QueryBuilder buildRangeQuery(HistoryTime start, HistoryTime end) {
        // Readings with matchFlag 1 or 2 are left out of the history range query here, and out of
        // the unuploaded query below.
        return super.buildRangeQuery(start, end).where("matchFlag = ?", 0);
    }

    @Override
    protected QueryBuilder buildUnuploadedQuery(HistoryTime start, HistoryTime end) {
        return super.buildUnuploadedQuery(start, end).where("matchFlag = ?", 0);
    }

    /**
     * Reads each column by name, so the column order in the table does not matter. time is stored
     * as milliseconds and wrapped back into a HistoryTime.
     */
    public WeightData fromCursor(Cursor cursor) {
        WeightData data = new WeightData();
        data.setBmi(cursor.getDouble(cursor.getColumnIndex("bmi")));
        data.setCalorie(cursor.getInt(cursor.getColumnIndex("calorie")));
        data.setEntrailsFat(cursor.getDouble(cursor.getColumnIndex("entrailsFat")));
        data.setFat(cursor.getDouble(cursor.getColumnIndex("fat")));
        data.setMatchFlag(cursor.getInt(cursor.getColumnIndex("matchFlag")));
        data.setMemberId(cursor.getInt(cursor.getColumnIndex("memberId")));
        data.setMuscle(cursor.getDouble(cursor.getColumnIndex("muscle")));
        data.setSkeleton(cursor.getDouble(cursor.getColumnIndex("skeleton")));
        data.setTime(new HistoryTime(cursor.getLong(cursor.getColumnIndex("time")), true));
        data.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        data.setUploadFlag(cursor.getInt(cursor.getColumnIndex("uploadFlag")));
        data.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        data.setWater(cursor.getDouble(cursor.getColumnIndex("water")));
        data.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
        data.setFromFlag(cursor.getInt(cursor.getColumnIndex("fromFlag")));
        return data;
    }

    /**
     * Writes the same fifteen columns that fromCursor reads, with time as getTime().getMillis(). A
     * column added to one method must be added to the other as well.
     */
    public ContentValues toContentValues(WeightData value) {
        ContentValues values = new ContentValues();
        values.put("bmi", value.getBmi());
        values.put("calorie", value.getCalorie());
        values.put("entrailsFat", value.getEntrailsFat());
        values.put("fat", value.getFat());
        values.put("matchFlag", value.getMatchFlag());
        values.put("memberId", value.getMemberId());
        values.put("muscle", value.getMuscle());
        values.put("skeleton", value.getSkeleton());
        values.put("time", value.getTime().getMillis());
        values.put("timestamp", value.getTimestamp());
        values.put("uploadFlag", value.getUploadFlag());
        values.put("userId", value.getUserId());
        values.put("water", value.getWater());
        values.put("weight", value.getWeight());
        values.put("fromFlag", value.getFromFlag());
        return values;
    }

    /**
     * Counts distinct time and weight pairs, not rows. The inner query yields one row per pair
     * among the user's flag 1 or 2 readings, and the outer query counts those rows. Example: rows
     * (t1, 60), (t1, 60) and (t2, 61) give 2. With no rows, the outer count still returns one row
     * holding 0.
     */
    public int countRecords() {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select count() from ("
                + "select count() from " + getTableName() + " where userId == ? and (matchFlag == ? or matchFlag == ?) group by time, weight"
                + ")";
        Cursor cursor = db.rawQuery(sql, ArrayUtils.toStrings(App.currentUserId(), 1, 2));
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public List<WeightData> listMatched() {
        // The group by and order by clauses ride inside the selection string, giving one row per
        // time and weight pair, newest first. Which row of a group is returned is left to SQLite.
        List<WeightData> list = queryList("userId == ? and (matchFlag == ? or matchFlag == ?) group by time, weight order by time desc", App.currentUserId(), 1, 2);
        return list;
    }

    public boolean hasMatched() {
        return exists("userId = ? and (matchFlag == ? or matchFlag == ?)", App.currentUserId(), 1, 2);
    }

    public boolean existsWeightAt(double weight, HistoryTime time) {
        return exists("userId = ? and (matchFlag == ? or matchFlag == ?) and weight = ? and time = ?",
                App.currentUserId(), 1, 2, weight, time);
    }

    /**
     * Unlike existsWeightAt and deleteWeightAt, this matches matchFlag 1 only, not 2.
     */
    public List<WeightData> listWeightAt(double weight, HistoryTime time) {
        return queryList("userId = ? and matchFlag = ? and weight = ? and time = ?",
                App.currentUserId(), 1, weight, time);
    }

    /**
     * Deletes the readings awaiting a match (matchFlag 1 or 2) with this weight and time.
     */
    public int deleteWeightAt(double weight, HistoryTime time) {
        return deleteWhere("userId = ? and (matchFlag == ? or matchFlag == ?) and weight = ? and time = ?",
                App.currentUserId(), 1, 2, weight, time);
    }

    /**
     * Deletes every reading awaiting a match.
     */
    public int deleteMatched() {
        return deleteWhere("userId = ? and (matchFlag == ? or matchFlag == ?)", App.currentUserId(), 1, 2);
    }

    /**
     * Removes copies of this reading owned by any member other than newMemberId. The filter uses
     * the reading's own userId rather than the current user. Returns true whatever deleteWhere
     * reports.
     */
    public boolean deleteConflicting(WeightData data, int newMemberId) {
        deleteWhere("userId = ? and memberId != ? and weight = ? and time = ?",
                data.getUserId(), newMemberId, data.getWeight(), data.getTime());
        return true;
    }

    /**
     * True only when at least one of the current user's rows was deleted.
     */
    public boolean deleteByMember(int memberId) {
        return deleteWhere("userId = ? and memberId = ?", App.currentUserId(), memberId) > 0;
    }
}
