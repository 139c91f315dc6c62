/*
 * Turns a batch of band sleep records into one nightly summary in the background, then resets the
 * device handler and stores the result. Records share a sleep id built from the day after the last
 * record's time. Old rows with that id are deleted, each record is saved as an entity, and the
 * entities are summarized. The list from buildSummaryList is handed to dispatchSummaries through
 * doInBackground and onPostExecute.
 */
package com.sydatix.datamanager.bluetooth;

import com.cymetro.bluetoothmanager.entity.Sleep_Info_Struct_K3;
import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.util.ListUtils;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3SleepEntity;
import com.sydatix.datamanager.entity.K3SleepSummary;

import java.util.ArrayList;
import java.util.List;

// 分解睡眠统计计算逻辑
class SleepSummaryTask extends BackgroundTask<Void, Void, List<K3SleepSummary>> {
    /**
     * This is a raw list that createSummary treats as Sleep_Info_Struct_K3 records.
     */
    final List sleepList;
    final BluetoothEventHandler manager;

    SleepSummaryTask(BluetoothEventHandler manager, List sleepList) {
        this.manager = manager;
        this.sleepList = sleepList;
    }

    @Override
    protected List<K3SleepSummary> doInBackground(Void... voids) {
        return buildSummaryList(voids);
    }

    @Override
    protected void onPostExecute(List<K3SleepSummary> result) {
        dispatchSummaries(result);
    }

    protected List<K3SleepSummary> buildSummaryList(Void... voids) {
        K3SleepSummary summary = createSummary(sleepList);
        List<K3SleepSummary> summaries = new ArrayList<>();
        if (summary != null) {
            summaries.add(summary);
        }
        return summaries;
    }

    public K3SleepSummary createSummary(List<Sleep_Info_Struct_K3> sleeps) {
        K3SleepSummary summary = null;
        if (!ListUtils.isEmpty(sleeps)) {
            // The last element fixes the date, so a last record on the 5th yields an id for the
            // 6th.
            Sleep_Info_Struct_K3 top = sleeps.get(sleeps.size() - 1);
            HistoryTime time = new HistoryTime(top.getTime()).nextDay();
            String sleepId = K3SleepSummary.buildSleepId(time);
            // This runs before the saves below, so a resent batch replaces that night's rows
            // rather than adding to them.
            HistoryProxyRegistry.getSleepProxy().deleteSleeps(sleepId);
            // 转换所有
            List<K3SleepEntity> entities = new ArrayList<>();
            for (Sleep_Info_Struct_K3 sleep : sleeps) {
                K3SleepEntity entity = new K3SleepEntity(sleepId, sleep);
                HistoryProxyRegistry.getSleepProxy().saveSleepEntity(entity);
                entities.add(entity);
            }
            // 生成总结数据
            summary = K3SleepSummary.summarize(time, entities);
        }
        return summary;
    }

    /**
     * This also runs for an empty list, so the reset happens even when no summary was built.
     */
    protected void dispatchSummaries(List<K3SleepSummary> result) {
        // 重置
        manager.resetDeviceState();
        // 刷新
        HistoryProxyRegistry.getSleepProxy().saveAll(result);
    }
}
