/*
 * Holds one person's profile and goals. Either constructor can read it from server JSON; it is
 * stored as a row keyed by userType, userId and memberId, and toDeviceUserInfo turns it into a
 * band record. The full-profile constructor leaves userType and memberId at 0, while the mode
 * constructor sets userType to 1 only for MODE_MEMBER. equals and hashCode use the same three key
 * fields, so two objects for the same person match in sets and maps whatever their other values.
 * The last eight fields carry no ParamsType mark, unlike every field above them.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.bluetoothmanager.entity.Send_String_Id_Struct;
import com.cymetro.common.util.DateUtils;
import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

import org.json.JSONObject;

/**
 * The profile and goals of the logged-in user (userType 0) or of a family member under that
 * account (userType 1, the owner's userId and its own memberId). The owner is memberId 0.
 */
public class UserInfo extends SerializableStub {
    /**
     * The two-argument constructor tests only for MODE_MEMBER, so any other mode value, not only
     * MODE_PERSON, takes the person branch.
     */
    public static final int MODE_MEMBER = 0;
    public static final int MODE_PERSON = 4;

    /**
     * One of the three key fields. It stays 0 unless the MODE_MEMBER branch or setUserType sets
     * it, and it takes part in equals and hashCode.
     */
    @ParamsType(type = Type.KEY)
    private int userType;
    @ParamsType
    private String birthDay;
    @ParamsType(type = Type.KEY)
    private String userId;
    @ParamsType
    private String signature;
    @ParamsType
    private String remarkName;
    @ParamsType
    private String phone;
    @ParamsType
    private String email;
    @ParamsType
    private String headIcon;
    @ParamsType
    private String nickName;
    @ParamsType
    private int level;
    @ParamsType
    private long timeRegist;
    @ParamsType
    private long timeLastUpdate;
    @ParamsType
    private long timeLastLogin;
    @ParamsType
    private int distanceGoals;
    @ParamsType
    private int sex;
    @ParamsType
    private int devOwned;
    @ParamsType
    private int sleepGoals;
    @ParamsType
    private int stepsGoals;
    @ParamsType
    private int point;
    @ParamsType
    private int eatenGoals;
    @ParamsType
    private float height;
    @ParamsType
    private int caloriesGoals;
    @ParamsType
    private int activeMinutesGoals;
    @ParamsType
    private int waterDrankGoals;
    @ParamsType
    private float weight;
    @ParamsType
    private float weightGoals;
    @ParamsType
    private int workoutGoals;
    /**
     * No constructor reads setting, so it stays null until setSetting is called.
     */
    @ParamsType
    private String setting;
    @ParamsType
    private int cupVolume;
    /**
     * currentStep, actualSleep and currentEat are never read from JSON by either constructor; only
     * their setters give them values.
     */
    @ParamsType
    private int currentStep;
    @ParamsType
    private int actualSleep;
    @ParamsType
    private int currentEat;
    @ParamsType(type = Type.KEY)
    private int memberId;
    @ParamsType
    private float weightUpper;
    @ParamsType
    private float weightLower;
    /**
     * startTime is likewise filled only through setStartTime and is 0 otherwise.
     */
    @ParamsType
    private long startTime;
    @ParamsType
    private int runGoals;
    @ParamsType
    private int sitUpsGoals;
    @ParamsType
    private int weightLiftingGoals;
    @ParamsType
    private int climbStairGoals;
    @ParamsType
    private int swimGoal;
    @ParamsType
    private int skipRopeGoals;
    @ParamsType
    private int walkGoal;
    @ParamsType
    private int benchPressGoal;
    @ParamsType
    private long goalUpdateTime;
    /**
     * The Lingnan Tong member phone the SMS check confirmed; the home tab's card entry reads it back.
     */
    @ParamsType
    private String lntUserPhone;
    @ParamsType
    private long lntUserPhoneUpdateTime;
    /**
     * relation, isSeeMe and shield are set only by the full-profile constructor or their setters.
     * The mode constructor leaves them 0.
     */
    private int relation;
    private int isSeeMe;
    private int shield;
    private String dateMode;
    private int nowMode;
    /**
     * id is separate from memberId and plays no part in equals or hashCode.
     */
    private int id;
    private int weightUnit;
    private String birth;

    public UserInfo() {
    }

    /**
     * A profile as the server sends it: userName is the numeric user id; the other keys carry the
     * names of the fields, but for the goals sent as sitUpGoal, climbStairsGoal, weightliftingGoal,
     * skipRopeGoal and cupVolume (water). relationType is the relation to the user who asked.
     */
    public UserInfo(JSONObject object) {
        // userType and memberId are not read here, so they stay 0 and the object compares equal to
        // an owner record with the same userId. optString turns every missing key into an empty
        // string, not null.
        userId = object.optString("userName");
        birthDay = object.optString("birthDay");
        signature = object.optString("signature");
        remarkName = object.optString("remarkName");
        phone = object.optString("phone");
        email = object.optString("email");
        headIcon = object.optString("headIcon");
        nickName = object.optString("nickName");
        level = object.optInt("level");
        timeRegist = object.optLong("timeRegist");
        timeLastUpdate = object.optLong("timeLastUpdate");
        timeLastLogin = object.optLong("timeLastLogin");
        distanceGoals = object.optInt("distanceGoals");
        sex = object.optInt("sex");
        devOwned = object.optInt("devOwned");
        sleepGoals = object.optInt("sleepGoals");
        stepsGoals = object.optInt("stepsGoals");
        point = object.optInt("point");
        eatenGoals = object.optInt("eatenGoals");
        // optDouble with a default of 0 turns a missing or non-numeric value into 0 before the
        // float cast. For example, 172.5 becomes 172.5f.
        height = (float) object.optDouble("height", 0);
        caloriesGoals = object.optInt("caloriesGoals");
        activeMinutesGoals = object.optInt("activeMinutesGoals");
        // waterDrankGoals and cupVolume are both read from "cupVolume", so they are equal after
        // this constructor. Later setters can change one without the other.
        waterDrankGoals = object.optInt("cupVolume");
        weight = (float) object.optDouble("weight", 0);
        weightGoals = (float) object.optDouble("weightGoals", 0);
        workoutGoals = object.optInt("workoutGoals");
        cupVolume = object.optInt("cupVolume");
        weightUpper = (float) object.optDouble("weightUpper", 0);
        weightLower = (float) object.optDouble("weightLower", 0);
        runGoals = object.optInt("runGoals");
        sitUpsGoals = object.optInt("sitUpGoal");
        weightLiftingGoals = object.optInt("weightliftingGoal");
        climbStairGoals = object.optInt("climbStairsGoal");
        swimGoal = object.optInt("swimGoal");
        skipRopeGoals = object.optInt("skipRopeGoal");
        walkGoal = object.optInt("walkGoal");
        benchPressGoal = object.optInt("benchPressGoal");
        goalUpdateTime = object.optLong("goalUpdateTime");
        lntUserPhone = object.optString("lntUserPhone");
        lntUserPhoneUpdateTime = object.optLong("lntUserPhoneUpdateTime");
        relation = object.optInt("relationType");
        isSeeMe = object.optInt("isSeeMe");
        shield = object.optInt("shield");
    }

    /**
     * MODE_MEMBER: a family member of the findUserMembers/addMember reply (memberId, name, gender,
     * height, weight, birthday, headIcon under the owner's userName). MODE_PERSON: a person of a
     * meeting (userName, nickName, headIcon, sex).
     */
    public UserInfo(JSONObject object, int mode) {
        userId = object.optString("userName");
        headIcon = object.optString("headIcon");
        // Only this branch sets userType to 1 and reads memberId. A person record keeps userType 0
        // and memberId 0, the same key as an owner with that userId.
        if (mode == MODE_MEMBER) {
            userType = 1;
            memberId = object.optInt("memberId");
            nickName = object.optString("name");
            sex = object.optInt("gender");
            height = (float) object.optDouble("height", 0);
            weight = (float) object.optDouble("weight", 0);
            // Member replies spell the key "birthday", while the full profile uses "birthDay".
            // Both end up in the same field, which getAge reads.
            birthDay = object.optString("birthday");
        } else {
            // This branch also reads remarkName, which the member branch leaves null. Height and
            // weight stay 0 here.
            nickName = object.optString("nickName");
            sex = object.optInt("sex");
            remarkName = object.optString("remarkName");
        }
    }

    /**
     * Years since birthDay ("yyyy-MM-dd"); 0 without a valid date.
     */
    public int getAge() {
        // The constructors store an empty string, not null, for a missing date, so the parse check
        // is what turns that case into 0 before yearsSince is called. The null check covers
        // objects built empty.
        if (birthDay == null || DateUtils.parseDate(birthDay, "yyyy-MM-dd") == null) {
            return 0;
        }
        return DateUtils.yearsSince(birthDay);
    }

    /**
     * The user record the K1 band takes: the numeric user id, then sex, age, height (cm) and
     * weight (kg), one byte each.
     */
    public Send_String_Id_Struct toDeviceUserInfo() {
        // Math.round gives whole centimetres and kilograms, so 170.6 becomes 171. The byte cast
        // keeps only the low eight bits, so 171 is sent as the bit pattern 0xAB. Sex and the age
        // from getAge go through the same cast, and a profile without a valid date sends age 0.
        return new Send_String_Id_Struct(userId, (byte) sex, (byte) getAge(),
                (byte) Math.round(height), (byte) Math.round(weight));
    }

    /**
     * Gives "0" for the owner and for any record that did not come from a member reply.
     */
    public String getMemberIdString() {
        return String.valueOf(memberId);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also returns false for null, so equals(null) is false with no explicit check.
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo other = (UserInfo) o;
        // Only the three key fields are compared, so a changed nickname or goal does not break
        // equality with an older copy of the same person.
        return userType == other.userType && memberId == other.memberId
                && (userId == null ? other.userId == null : userId.equals(other.userId));
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal objects always share a hash. For example,
        // userId "7" (hash 55), userType 1 and memberId 2 give 55 * 31 + 7 + 2 = 1714. Large
        // values simply wrap around in int arithmetic.
        return (userId == null ? 0 : userId.hashCode()) * 31 + userType * 7 + memberId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTimeRegist() {
        return timeRegist;
    }

    public void setTimeRegist(long timeRegist) {
        this.timeRegist = timeRegist;
    }

    public long getTimeLastUpdate() {
        return timeLastUpdate;
    }

    public void setTimeLastUpdate(long timeLastUpdate) {
        this.timeLastUpdate = timeLastUpdate;
    }

    public long getTimeLastLogin() {
        return timeLastLogin;
    }

    public void setTimeLastLogin(long timeLastLogin) {
        this.timeLastLogin = timeLastLogin;
    }

    public int getDistanceGoals() {
        return distanceGoals;
    }

    public void setDistanceGoals(int distanceGoals) {
        this.distanceGoals = distanceGoals;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getDevOwned() {
        return devOwned;
    }

    public void setDevOwned(int devOwned) {
        this.devOwned = devOwned;
    }

    public int getSleepGoals() {
        return sleepGoals;
    }

    public void setSleepGoals(int sleepGoals) {
        this.sleepGoals = sleepGoals;
    }

    public int getStepsGoals() {
        return stepsGoals;
    }

    public void setStepsGoals(int stepsGoals) {
        this.stepsGoals = stepsGoals;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getEatenGoals() {
        return eatenGoals;
    }

    public void setEatenGoals(int eatenGoals) {
        this.eatenGoals = eatenGoals;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getCaloriesGoals() {
        return caloriesGoals;
    }

    public void setCaloriesGoals(int caloriesGoals) {
        this.caloriesGoals = caloriesGoals;
    }

    public int getActiveMinutesGoals() {
        return activeMinutesGoals;
    }

    public void setActiveMinutesGoals(int activeMinutesGoals) {
        this.activeMinutesGoals = activeMinutesGoals;
    }

    /**
     * After setWaterDrankGoals, cupVolume keeps its own value; nothing here links the two fields
     * after construction.
     */
    public int getWaterDrankGoals() {
        return waterDrankGoals;
    }

    public void setWaterDrankGoals(int waterDrankGoals) {
        this.waterDrankGoals = waterDrankGoals;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeightGoals() {
        return weightGoals;
    }

    public void setWeightGoals(float weightGoals) {
        this.weightGoals = weightGoals;
    }

    public int getWorkoutGoals() {
        return workoutGoals;
    }

    public void setWorkoutGoals(int workoutGoals) {
        this.workoutGoals = workoutGoals;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public int getCupVolume() {
        return cupVolume;
    }

    public void setCupVolume(int cupVolume) {
        this.cupVolume = cupVolume;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public int getActualSleep() {
        return actualSleep;
    }

    public void setActualSleep(int actualSleep) {
        this.actualSleep = actualSleep;
    }

    public int getCurrentEat() {
        return currentEat;
    }

    public void setCurrentEat(int currentEat) {
        this.currentEat = currentEat;
    }

    /**
     * The owner is memberId 0, which is also the value every non-member record carries.
     */
    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public float getWeightUpper() {
        return weightUpper;
    }

    public void setWeightUpper(float weightUpper) {
        this.weightUpper = weightUpper;
    }

    public float getWeightLower() {
        return weightLower;
    }

    public void setWeightLower(float weightLower) {
        this.weightLower = weightLower;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getRunGoals() {
        return runGoals;
    }

    public void setRunGoals(int runGoals) {
        this.runGoals = runGoals;
    }

    public int getSitUpsGoals() {
        return sitUpsGoals;
    }

    public void setSitUpsGoals(int sitUpsGoals) {
        this.sitUpsGoals = sitUpsGoals;
    }

    public int getWeightLiftingGoals() {
        return weightLiftingGoals;
    }

    public void setWeightLiftingGoals(int weightLiftingGoals) {
        this.weightLiftingGoals = weightLiftingGoals;
    }

    public int getClimbStairGoals() {
        return climbStairGoals;
    }

    public void setClimbStairGoals(int climbStairGoals) {
        this.climbStairGoals = climbStairGoals;
    }

    public int getSwimGoal() {
        return swimGoal;
    }

    public void setSwimGoal(int swimGoal) {
        this.swimGoal = swimGoal;
    }

    public int getSkipRopeGoals() {
        return skipRopeGoals;
    }

    public void setSkipRopeGoals(int skipRopeGoals) {
        this.skipRopeGoals = skipRopeGoals;
    }

    public int getWalkGoal() {
        return walkGoal;
    }

    public void setWalkGoal(int walkGoal) {
        this.walkGoal = walkGoal;
    }

    public int getBenchPressGoal() {
        return benchPressGoal;
    }

    public void setBenchPressGoal(int benchPressGoal) {
        this.benchPressGoal = benchPressGoal;
    }

    public long getGoalUpdateTime() {
        return goalUpdateTime;
    }

    public void setGoalUpdateTime(long goalUpdateTime) {
        this.goalUpdateTime = goalUpdateTime;
    }

    public String getLntUserPhone() {
        return lntUserPhone;
    }

    public void setLntUserPhone(String lntUserPhone) {
        this.lntUserPhone = lntUserPhone;
    }

    public long getLntUserPhoneUpdateTime() {
        return lntUserPhoneUpdateTime;
    }

    public void setLntUserPhoneUpdateTime(long lntUserPhoneUpdateTime) {
        this.lntUserPhoneUpdateTime = lntUserPhoneUpdateTime;
    }

    /**
     * relation is 0 unless the full-profile JSON carried relationType or setRelation was called.
     */
    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getIsSeeMe() {
        return isSeeMe;
    }

    public void setIsSeeMe(int isSeeMe) {
        this.isSeeMe = isSeeMe;
    }

    public int getShield() {
        return shield;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }

    public String getDateMode() {
        return dateMode;
    }

    public void setDateMode(String dateMode) {
        this.dateMode = dateMode;
    }

    public int getNowMode() {
        return nowMode;
    }

    public void setNowMode(int nowMode) {
        this.nowMode = nowMode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * birth is a separate field from birthDay; getAge and toDeviceUserInfo read only birthDay.
     */
    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }
}
