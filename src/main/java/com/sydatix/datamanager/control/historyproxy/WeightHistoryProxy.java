/*
 * Manages scale readings that may belong to several members, on top of a HistoryProxy wired to
 * WeightDataDao for storage and fetching. Generic saves route through saveWeight, which sends
 * readings with matchFlag 0 through the base save and queues them for upload, and stores the rest
 * straight through the DAO. Daily summaries group readings by member into a ScaleSummaryMap. The
 * remaining methods list, count, delete and look up readings through the DAO, and assigning a
 * reading to a member goes through prepareForMember and then saveWeight.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.ScaleSummary;
import com.sydatix.datamanager.entity.ScaleSummary.ScaleSummaryMap;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.datamanager.history.HistoryTypes.HistoryEntity;
import com.sydatix.datamanager.history.HistoryTypes.HistoryItem;
import com.sydatix.datamanager.history.HistoryTypes.HistoryRecord;
import com.sydatix.datamanager.sql.Dao.WeightDataDao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 秤数据，要管多个用户的
 */
public class WeightHistoryProxy extends HistoryProxy {
    WeightHistoryProxy() {
        super(WeightData.class, ScaleSummaryMap.class, WeightDataDao.getInstance(), WeightDataDao.getInstance(),
                new HistoryFetcher<>(5, WeightData.class, WeightDataDao.getInstance()), null);
    }

    private WeightDataDao dao2 = WeightDataDao.getInstance();

    @Override
    public Comparator<HistoryItem> getSortComparator() {
        return HistoryItem.descComparator;
    }

    @Override
    public boolean save(HistoryEntity historyItem) {
        // Any entity that is not a WeightData fails the cast with a ClassCastException.
        return saveWeight((WeightData) historyItem);
    }

    @Override
    protected HistoryRecord createSummary(Class aClass, long dayTime, List records) {
        return buildSummary2((Class<ScaleSummaryMap>) aClass, dayTime, (List<WeightData>) records);
    }

    public boolean saveWeight(WeightData data){
        boolean ok;
        if(data.getMatchFlag() == 0){
            ok = super.save(data);
            // The upload is queued only after the base save reports success.
            if(ok){
                UploadService.enqueueUpload(WeightData.class, data);
            }
        } else {
            //不需要匹配用户,则直接保存
            ok = WeightDataDao.getInstance().insertWeight(data);
        }
        return ok;
    }

    /**
     * Each reading adds one to its member's count and its weight to that member's sum. Readings
     * 60.0 and 62.5 for member 3 give count 2 and weightSum 122.5, and an empty list yields a map
     * holding only the time.
     */
    protected ScaleSummaryMap buildSummary2(Class<ScaleSummaryMap> type, final long dayTime, List<WeightData> records) {
        ScaleSummaryMap out = new ScaleSummaryMap();
        out.setTime(new HistoryTime(dayTime));
        for (WeightData entity : records) {
            ScaleSummary item = out.getOrCreate(entity.getMemberId());
            item.setCount(item.getCount() + 1);
            item.setWeightSum(item.getWeightSum() + entity.getWeight());
        }
        return out;
    }

    public int count() {
        return dao2.countRecords();
    }

    public List<WeightData> listAll(){
        return dao2.listMatched();
    }

    public boolean isEmpty() {
        return dao2.isEmpty();
    }


    /**
     * Deletes a reading of the list (listAll): the readings awaiting a match at that weight and time.
     */
    public int deleteWeight(double weight, HistoryTime time) {
        return dao2.deleteWeightAt(weight, time);
    }

    /**
     * Deletes every reading of the list (listAll).
     */
    public int deleteAllWeights() {
        return dao2.deleteMatched();
    }

    public boolean existsAt(double weight, HistoryTime timeMillis){
        return dao2.existsWeightAt(weight, timeMillis);
    }

    public List<UserInfo> findUsersAt(double weight, HistoryTime timeMillis){
        List<WeightData> result = dao2.listWeightAt(weight, timeMillis);
        List<UserInfo> foundedUsers = new ArrayList<>();
        for(WeightData data : result){
            // Does one user lookup per reading, so a member with two matching readings appears
            // twice.
            foundedUsers.add(UserInfoController.getInstance().getUserById(data.getMemberId()));
        }
        return foundedUsers;
    }


    public boolean saveForMember(WeightData data, int memberId){
        // The non-short-circuit & runs deleteConflicting even when the save fails, always after
        // it, and the result is true only if both succeeded.
        return prepareForMember(data, memberId) & dao2.deleteConflicting(data, memberId);
    }

    public boolean prepareForMember(WeightData data, int memberId){
        data.setMemberId(memberId);
        // Resetting matchFlag to 0 sends the reading through the base save and upload path in
        // saveWeight.
        data.setMatchFlag(0);
        data.setUploadFlag(0);
        return saveWeight(data);
    }


    public void deleteMember(int memberId) {
        // Rows are removed directly in the DAO, so the cached history is invalidated afterwards to
        // stop it serving the deleted member's readings.
        dao2.deleteByMember(memberId);
        //刷新缓存里面的数据
        invalidate(15);
    }
}
