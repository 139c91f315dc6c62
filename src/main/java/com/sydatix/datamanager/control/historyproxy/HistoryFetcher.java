/*
 * Uploads locally stored history of one numeric type to the remote Hessian uService and turns the
 * reply into entities. queryByTimeRange calls uploadAndFetch, which builds a request holding the
 * user id, the type and an allData array of windows. Each window carries its start, its end, the
 * last update time stored for it, and any local records in it. A successful reply (code 0) saves
 * each window's server update time, passes the collected ids to markUploaded, and inserts the
 * returned entities through the same DAO.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.cymetro.common.util.ResourceUtil;
import com.sydatix.App;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes.HistoryEntity;
import com.sydatix.datamanager.history.HistoryTypes.HistoryTimeRangeQuery;
import com.sydatix.datamanager.network.hessian.HessianServiceFactory;
import com.sydatix.datamanager.sql.Dao.BaseHistoryDao;
import com.sydatix.datamanager.sql.Dao.UpdateTimeDao;
import com.sydatix.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFetcher<DATA extends HistoryEntity> implements HistoryTimeRangeQuery<DATA> {
    /**
     * The numeric type is sent with the request and used to look up stored update times. The
     * proxies in this package pass 101, 103, 104 and 110.
     */
    private int type;
    private BaseHistoryDao<DATA> dao;
    private UpdateTimeDao updateTimeDao;
    private Class<DATA> dataClass;

    public HistoryFetcher(int type, Class<DATA> dataClass, BaseHistoryDao<DATA> dao) {
        this.updateTimeDao = UpdateTimeDao.getInstance();
        this.type = type;
        this.dao = dao;
        this.dataClass = dataClass;
    }

    /**
     * Sets both the length of each upload window and the period used to group records in
     * appendDayGroups.
     */
    public final static ChartPeriod DEFAULT_SPAN = ChartPeriod.DAY_30;

    /**
     * Returns null when the upload fails, when the reply is missing or its code is not 0, or when
     * a JSON or instantiation error is caught. Otherwise it returns the server's entities, which
     * may be an empty list.
     */
    @Override
    public List<DATA> queryByTimeRange(HistoryTime startHistoryTime, HistoryTime endHistoryTime) {
        List<DATA> data = null;
        try {
            data = uploadAndFetch(startHistoryTime, endHistoryTime);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return data;
    }

    private List<DATA> uploadAndFetch(HistoryTime startHistoryTime, HistoryTime endHistoryTime) throws JSONException, IllegalAccessException, InstantiationException {
        List<DATA> data = null;
        // This list starts empty and is passed to each DAO query and then to markUploaded, so
        // markUploaded receives whatever those queries leave in it.
        List<Long> uploadedSids = new ArrayList<>();

        JSONArray allData = new JSONArray();
        JSONObject req = new JSONObject()
                .put("userId", App.currentUserId())
                .put("type", type)
                .put("allData", allData);

        // Both ends at day start zero means "no range given". All local records are then grouped
        // into windows instead of cutting a fixed range.
        if (startHistoryTime.getDayStart() == 0 && endHistoryTime.getDayStart() == 0) {
            appendDayGroups(uploadedSids, allData);
        } else {
            HistoryTime from = startHistoryTime.plusMillis(0);
            // The range is cut into windows of one span each, starting at startHistoryTime. The
            // last window can end past endHistoryTime: a range of 1.5 spans yields two windows,
            // the second ending at start plus 2 spans.
            while (from.compareValue(endHistoryTime) < 0) {
                HistoryTime to = from.plusMillis(DEFAULT_SPAN.getSpanMillis());

                long updateTime = updateTimeDao.findLastUpdateTime(from, type);
                JSONObject one = new JSONObject()
                        .put("startTime", from)
                        .put("endTime", to)
                        .put("lastUpdateTime", updateTime);
                List<DATA> rList = dao.queryByTimeRangeWithIds(from, to, uploadedSids);
                // A window with no local records is still sent, just without a "data" key, so the
                // server can return its records for that window.
                if (rList.size() > 0) {
                    JSONArray array = new JSONArray();
                    one.put("data", array);
                    for (DATA entity : rList) {
                        array.put(entity.toJson());
                    }
                }
                allData.put(one);
                from = from.plusMillis(DEFAULT_SPAN.getSpanMillis());
            }
        }

        String resultString = null;
        // One request id tags both the request and response log lines so they can be paired.
        String requestId = ResourceUtil.getRequestId();

        DebugLog.wUpload(String.format("request:%s:>>\n%s", requestId, req));
        // Any exception from the remote call is printed and leaves resultString null. The method
        // then returns null, stores no update times and marks nothing.
        try {
            resultString = HessianServiceFactory.getUService().uploadHistory(req.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.wUpload(String.format("response:%s:<<\n%s", requestId, resultString));

        if (resultString != null) {
            JSONObject respObject = new JSONObject(resultString);
            // Missing keys throw JSONException here, which queryByTimeRange catches, so the caller
            // gets null.
            int code = respObject.getInt("code");
            String text = respObject.getString("err");
            String resultText = respObject.getString("result");

            if (code == 0) {
                data = new ArrayList<>();
                JSONObject resultObject = new JSONObject(resultText);
                // Update times are saved under the type the server echoes back, not this fetcher's
                // own type field.
                int serverType = resultObject.getInt("type");

                JSONArray serverAllData = resultObject.getJSONArray("allData");

                for (int i = 0; i < serverAllData.length(); i++) {
                    JSONObject o = serverAllData.getJSONObject(i);
                    HistoryTime sServerStart = new HistoryTime(o.getLong("startTime"), true);
                    HistoryTime sServerEnd = new HistoryTime(o.getLong("endTime"), true);
                    long serverUpdateTime = o.getLong("lastUpdateTime");

                    // Update times are stored window by window before parsing finishes. A JSON
                    // error later in the loop keeps the times already stored, but nothing is
                    // marked or inserted.
                    updateTimeDao.insertUpdateTime(sServerStart, serverUpdateTime, serverType);

                    // Windows with a null or absent "data" entry add no entities.
                    if (!o.isNull("data")) {
                        JSONArray dArr = o.getJSONArray("data");
                        for (int j = 0; j < dArr.length(); j++) {
                            JSONObject dObj = dArr.getJSONObject(j);
                            // This needs an accessible no-argument constructor on dataClass;
                            // otherwise the reflection exception reaches queryByTimeRange and the
                            // result is null.
                            DATA _d = dataClass.newInstance();
                            _d.fromJson(dObj);
                            data.add(_d);
                        }

                    }
                }

                // Marking and inserting happen only after the whole reply has parsed, so a parse
                // failure leaves local records unmarked.
                dao.markUploaded(uploadedSids);
                dao.insertAll(data);
            }
        }
        return data;
    }

    /**
     * Queries local records from time 0 onward, groups them by DEFAULT_SPAN, and adds one window
     * per group. Unlike the range loop, every window added here carries a data array.
     */
    private void appendDayGroups(List<Long> uploadedSids, JSONArray allData) throws JSONException {
        Map<Long, List<DATA>> dayGroups = HistoryGrouper.groupByDay(
                dao.queryByTimeRangeWithIds(new HistoryTime(0), new HistoryTime(), uploadedSids),
                null, DEFAULT_SPAN);
        for (Map.Entry<Long, List<DATA>> dayEntry : dayGroups.entrySet()) {
            HistoryTime from = new HistoryTime(dayEntry.getKey());
            HistoryTime to = from.plusMillis(DEFAULT_SPAN.getSpanMillis());
            long lastUpdateTime = updateTimeDao.findLastUpdateTime(from, this.type);
            JSONObject one = new JSONObject()
                    .put("startTime", from)
                    .put("endTime", to)
                    .put("lastUpdateTime", lastUpdateTime);

            JSONArray array = new JSONArray();
            for (DATA entity : dayEntry.getValue()) {
                array.put(entity.toJson());
            }
            one.put("data", array);
            allData.put(one);
        }
    }

}
