/*
 * Persists user profiles and goal settings for both the signed-in account and the family members
 * stored under it. The userType column separates them: 0 marks an account's own profile and 1
 * marks a member, whose row carries the owner's userId plus its own memberId. findByUserId,
 * findByMemberId and findMembers build on that split, and the two member lookups are limited to
 * App.currentUserId().
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydatix.App;
import com.sydatix.datamanager.entity.UserInfo;

import java.util.List;

public class UserInfoDao extends BaseDao {

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return toContentValues((UserInfo) object);
    }

    private UserInfoDao() {
    }

    /**
     * This is the only way to get an instance from outside the class; DaoManager.getDao decides
     * which object is returned.
     */
    public static UserInfoDao getInstance() {
        return DaoManager.getInstance().getDao(UserInfoDao.class);
    }

    /**
     * Each named column must exist in the cursor's projection, because getColumnIndex returns -1
     * for a missing name. Each getter type (int, long, float or string) matches the type
     * toContentValues put for that field.
     */
    public UserInfo readEntity(Cursor cursor) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
        userInfo.setBirthDay(cursor.getString(cursor.getColumnIndex("birthDay")));
        userInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        userInfo.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        userInfo.setRemarkName(cursor.getString(cursor.getColumnIndex("remarkName")));
        userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        userInfo.setHeadIcon(cursor.getString(cursor.getColumnIndex("headIcon")));
        userInfo.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        userInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        // The three account timestamps are read as longs, like startTime and goalUpdateTime
        // further down.
        userInfo.setTimeRegist(cursor.getLong(cursor.getColumnIndex("timeRegist")));
        userInfo.setTimeLastUpdate(cursor.getLong(cursor.getColumnIndex("timeLastUpdate")));
        userInfo.setTimeLastLogin(cursor.getLong(cursor.getColumnIndex("timeLastLogin")));
        userInfo.setDistanceGoals(cursor.getInt(cursor.getColumnIndex("distanceGoals")));
        userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        userInfo.setDevOwned(cursor.getInt(cursor.getColumnIndex("devOwned")));
        userInfo.setSleepGoals(cursor.getInt(cursor.getColumnIndex("sleepGoals")));
        userInfo.setStepsGoals(cursor.getInt(cursor.getColumnIndex("stepsGoals")));
        userInfo.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
        userInfo.setEatenGoals(cursor.getInt(cursor.getColumnIndex("eatenGoals")));
        // height is one of the float columns, along with weight, weightGoals, weightUpper and
        // weightLower, and each is read with getFloat so fractional values are kept.
        userInfo.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
        userInfo.setCaloriesGoals(cursor.getInt(cursor.getColumnIndex("caloriesGoals")));
        userInfo.setActiveMinutesGoals(cursor.getInt(cursor.getColumnIndex("activeMinutesGoals")));
        userInfo.setWaterDrankGoals(cursor.getInt(cursor.getColumnIndex("waterDrankGoals")));
        userInfo.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        userInfo.setWeightGoals(cursor.getFloat(cursor.getColumnIndex("weightGoals")));
        userInfo.setWorkoutGoals(cursor.getInt(cursor.getColumnIndex("workoutGoals")));
        userInfo.setSetting(cursor.getString(cursor.getColumnIndex("setting")));
        userInfo.setCupVolume(cursor.getInt(cursor.getColumnIndex("cupVolume")));
        userInfo.setCurrentStep(cursor.getInt(cursor.getColumnIndex("currentStep")));
        userInfo.setActualSleep(cursor.getInt(cursor.getColumnIndex("actualSleep")));
        userInfo.setCurrentEat(cursor.getInt(cursor.getColumnIndex("currentEat")));
        // memberId is read for every row; findByUserId does not filter on it, while findByMemberId
        // matches on it for userType 1 rows.
        userInfo.setMemberId(cursor.getInt(cursor.getColumnIndex("memberId")));
        userInfo.setWeightUpper(cursor.getFloat(cursor.getColumnIndex("weightUpper")));
        userInfo.setWeightLower(cursor.getFloat(cursor.getColumnIndex("weightLower")));
        userInfo.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
        userInfo.setRunGoals(cursor.getInt(cursor.getColumnIndex("runGoals")));
        userInfo.setSitUpsGoals(cursor.getInt(cursor.getColumnIndex("sitUpsGoals")));
        userInfo.setWeightLiftingGoals(cursor.getInt(cursor.getColumnIndex("weightLiftingGoals")));
        userInfo.setClimbStairGoals(cursor.getInt(cursor.getColumnIndex("climbStairGoals")));
        userInfo.setSwimGoal(cursor.getInt(cursor.getColumnIndex("swimGoal")));
        userInfo.setSkipRopeGoals(cursor.getInt(cursor.getColumnIndex("skipRopeGoals")));
        userInfo.setWalkGoal(cursor.getInt(cursor.getColumnIndex("walkGoal")));
        userInfo.setBenchPressGoal(cursor.getInt(cursor.getColumnIndex("benchPressGoal")));
        userInfo.setGoalUpdateTime(cursor.getLong(cursor.getColumnIndex("goalUpdateTime")));
        userInfo.setLntUserPhone(cursor.getString(cursor.getColumnIndex("lntUserPhone")));
        userInfo.setLntUserPhoneUpdateTime(cursor.getLong(cursor.getColumnIndex("lntUserPhoneUpdateTime")));
        return userInfo;
    }

    /**
     * Every field is put, and null strings are stored as SQL NULL rather than skipped, so the
     * values describe the whole profile, not just the fields that were set.
     */
    public ContentValues toContentValues(UserInfo userInfo) {
        ContentValues value = new ContentValues();
        value.put("userType", userInfo.getUserType());
        value.put("birthDay", userInfo.getBirthDay());
        value.put("userId", userInfo.getUserId());
        value.put("signature", userInfo.getSignature());
        value.put("remarkName", userInfo.getRemarkName());
        value.put("phone", userInfo.getPhone());
        value.put("email", userInfo.getEmail());
        value.put("headIcon", userInfo.getHeadIcon());
        value.put("nickName", userInfo.getNickName());
        value.put("level", userInfo.getLevel());
        value.put("timeRegist", userInfo.getTimeRegist());
        value.put("timeLastUpdate", userInfo.getTimeLastUpdate());
        value.put("timeLastLogin", userInfo.getTimeLastLogin());
        value.put("distanceGoals", userInfo.getDistanceGoals());
        value.put("sex", userInfo.getSex());
        value.put("devOwned", userInfo.getDevOwned());
        value.put("sleepGoals", userInfo.getSleepGoals());
        value.put("stepsGoals", userInfo.getStepsGoals());
        value.put("point", userInfo.getPoint());
        value.put("eatenGoals", userInfo.getEatenGoals());
        value.put("height", userInfo.getHeight());
        value.put("caloriesGoals", userInfo.getCaloriesGoals());
        value.put("activeMinutesGoals", userInfo.getActiveMinutesGoals());
        value.put("waterDrankGoals", userInfo.getWaterDrankGoals());
        value.put("weight", userInfo.getWeight());
        value.put("weightGoals", userInfo.getWeightGoals());
        value.put("workoutGoals", userInfo.getWorkoutGoals());
        value.put("setting", userInfo.getSetting());
        value.put("cupVolume", userInfo.getCupVolume());
        value.put("currentStep", userInfo.getCurrentStep());
        value.put("actualSleep", userInfo.getActualSleep());
        value.put("currentEat", userInfo.getCurrentEat());
        value.put("memberId", userInfo.getMemberId());
        value.put("weightUpper", userInfo.getWeightUpper());
        value.put("weightLower", userInfo.getWeightLower());
        value.put("startTime", userInfo.getStartTime());
        // goalUpdateTime and the lntUserPhone pair come before the exercise goals here but after
        // them in readEntity; ContentValues is keyed by column name, so the order does not matter.
        value.put("goalUpdateTime", userInfo.getGoalUpdateTime());
        value.put("lntUserPhone", userInfo.getLntUserPhone());
        value.put("lntUserPhoneUpdateTime", userInfo.getLntUserPhoneUpdateTime());
        value.put("runGoals", userInfo.getRunGoals());
        value.put("sitUpsGoals", userInfo.getSitUpsGoals());
        value.put("weightLiftingGoals", userInfo.getWeightLiftingGoals());
        value.put("climbStairGoals", userInfo.getClimbStairGoals());
        value.put("swimGoal", userInfo.getSwimGoal());
        value.put("skipRopeGoals", userInfo.getSkipRopeGoals());
        value.put("walkGoal", userInfo.getWalkGoal());
        value.put("benchPressGoal", userInfo.getBenchPressGoal());
        return value;
    }

    /**
     * Only a userType 0 row can match, which is the account's own profile, so a member row that
     * shares the same userId is never returned here.
     */
    public UserInfo findByUserId(String userId) {
        if (TextUtils.isEmpty(userId))
            return null;
        // SQLite accepts == as equality, the same as =, so this clause behaves like the = form
        // used in the other DAOs.
        return (UserInfo) queryOne("userId == ? and userType == ?", userId, 0);
    }

    /**
     * A memberId of 0 stands for the account holder, so findByMemberId(0) returns the same as
     * findByUserId(App.currentUserId()), including null when no user id is set.
     */
    public UserInfo findByMemberId(int memberId) {
        if (memberId == 0)
            return findByUserId(App.currentUserId());
        // For any other id, such as 3, this looks for a userType 1 row whose userId is the current
        // user and whose memberId is 3.
        return (UserInfo) queryOne("userId == ? and memberId == ? and userType == ?", App.currentUserId(), memberId, 1);
    }

    /**
     * Lists only the current user's userType 1 member rows; the account's own userType 0 profile
     * is not included.
     */
    public List<UserInfo> findMembers() {
        return queryList("userId == ? and userType == ?", App.currentUserId(), 1);
    }
}
