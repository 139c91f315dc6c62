/*
 * Declares the remote operations the client can call; each one returns its reply as a String. Most
 * take a JSON string, while a few take ints, a long or raw byte arrays. ServerApi refers to many
 * of these methods by their literal names, so each name and parameter list must keep matching the
 * string and arguments passed there. The interface also inherits the Canceller contract of
 * ProxyInvocationHandler.
 */
package com.sydatix.datamanager.network.hessian;

import com.cymetro.common.obfuscate.KeepMember;

@KeepMember
public interface ServerRpcService extends ProxyInvocationHandler.Canceller {

    public String login(String paramString1, String paramString2);

    public String getLoginInfo(String paramString);

    /**
     * 更新位置信息
     */
    public String updateLocation(String paramString1, String paramString2);

    /**
     * 用户发表动态
     */
    public String personalDynamic(String paramString);

    /**
     * 动态加载
     */
    public String dynamicSetting(String paramString);

    public String getAppInfo(String paramString);

    /**
     * 查找用户
     */
    public String findUsers(String paramString);


    /**
     * 更新用户信息
     */
    public String updateUserInfo(String paramString, byte[] fileByte);


    // 获取用户配置信息
    public String findUserSetting(String paramString);


    public String checkEmail(String paramString);

    public String getRankingGA(String paramString);

    /**
     * 上传运动数据
     */
    public String uploadHistory(String paramString);

    /**
     * 提交用户意见
     */
    public String addUserIdea(String infoString);

    public String commitClientQuestion(String infoString);

    public String findUserMembers(String paramString);

    /**
     * 根据用户名和子成员ID获取用户信息
     */
    public String findUserByUserName(String infoString, String paramString);

    /**
     * 更新用户配置信息
     */
    public String updateUserSetting(String infoString);

    /**
     * 删除用户动态
     */
    public String deleteUserHistoryMessage(String infoString, String paramString);

    /**
     * 视频收藏
     */
    public String collectVideo(String infoString, int type);

    /**
     * 获取某个人的全部收藏
     */
    public String getUserCollection(String infoString, int type, int paramInt);

    /**
     * 获取某个用户对某个视频的收藏
     */
    public String getUserCollectionCnt(String infoString);

    /**
     * 删除收藏
     */
    public String deleteUserCollection(String infoString, String params);

    /**
     * 获取规定课程的视频列表
     */
    public String getVideoByModule(int type, int id, int start, int count);

    /**
     * Takes the same start and count pair as getVideoByModule, without the type argument.
     */
    public String getVideoById(int id, int start, int count);

    /**
     * 添加子成员
     */
    public String addMember(String paramString, byte[] headIcon);

    /**
     * 修改子成员
     */
    public String updateMember(String paramString, byte[] headIcon);

    /**
     * 删除子成员
     */
    public String deleteUserMember(String paramString);

    /**
     * 根据ID获取子成员
     */
    public String findUserMemberByMemberId(int paramInt);

    public String getMember(String paramString);

    /**
     * The user id is a long here and in addChallengeUsers, but a String in getPointRanking and the
     * other ranking methods.
     */
    public String clickChallenge(String rewardId,int type,long userCurrentId);

    public String addChallengeUsers(String rewardId, String opponent, long userCurrentId);

    public String getPointRanking(String userCurrentId);


    public String getUserAllActivity(String userCurrentId);

    public String getActivityByGroupId(String roomId);

    public String getGroupOrActivityUsers(String roomId);

    public String getFriendActivity(String currentId);

    public String getFriendInfo(String currentId);

    public String getUsers(String currentId);

    public String getGroupById(String roomId);


    public String getUserFriendInfo(String currentId);

    public String updateIsSeeMe(String currentId);

    public String updateFriendRemarkName(String currentId);

    public String updateUserGroupSetting(String currentId);

    public String updateShield(String currentId);

    /**
     * 得到附近用户
     */
    public String getNearByPeople(String currentID);

    public String getMemberSortByPoint(String currentId);
    /**
     *  获取个人积分
     */
    public String getMyPointRanking(String currentId);

    /**
     * Both LNT methods receive strings that ServerApi forwards unchanged from its own callers.
     */
    public String LNT_userInfoSync(String sql);

    public String LNT_checkVerifyCode(String sql);

    /**
     * Called from ServerApi.getLegalHolidays with the year as an int.
     */
    public String getLegalHolidays(int year);

    /**
     * ServerApi.checkMobileExists calls this by the exact string "moblileExist", so renaming
     * either side breaks the call.
     */
    public String moblileExist(String telepone);

    public String updateUserMessageByID(String json);

    public String loadEat(String sql);

    /**
     * Unlike loadEat, this takes a long argument.
     */
    public String loadFood(long sql);

    public String getMessageByUserName(String MSG);

    public String emailExist(String email);

    public String repsw(String nick_name);

    public String getRecommendUsers(String sql);

    public String getRecommendGroups(String sql);

    public String getFoodType();

    public String checkAppUpdate(String sql);

    public String getAppUpdateInfo(String sql);

    public String requestWeather(String sql);

    /**
     * Receives the three strings from ServerApi.requestWeatherByCityAndLocation in city, lat, lng
     * order.
     */
    public String requestWeatherByCityAndLocation(String cityName,String lat,String lng);
    public String joinConference(String userNmuber);
    public String searchBusinessCard(String keyword);
    public String getTelephoneCode(String MOBILETEL);
    /**
     * ServerApi.syncSchedule calls this capitalised name through the string "SyncSchedule".
     */
    public String SyncSchedule(String multiple);
    public String addBusinessCard(String userName);
    public String getSchedulePersons(String userName);
    /**
     * ServerApi.sendPasswordResetEmail calls this with the bare email address.
     */
    public String findpswByEmail(String email);

    public String sendFile(byte[] byteArray,String filePath);
    public String uploadGpsImage(byte[] byteArray,String filePath);
    public String getCplc(String cplc);
    /**
     * Takes five byte arrays in one call; the last is named for map data.
     */
    public String uploadImages(byte[] byteArray,byte []byteArray2,byte [] byteArray3,byte [] byteArray4,byte[] mapArrayOfByte);
    public String uploadShareImage(byte[] image);

    /**
     * 登录
     */
    public String loginWithWeiXin(String sql);
    public String loginWithWeibo(String sql);
    public String loginWithQQ(String sql);
    public String sendSms(String sql);                                     //       发送短信

    /**
     * ServerApi.registerUser passes the JSON from either registration branch together with the
     * photo bytes.
     */
    public String regist(String sql ,byte[] picture);               //注册
    public String findpswBySms(String sql);
    /**
     * ServerApi.setPasswordBySms fixes the order of the three strings as telephone, checkCode,
     * password.
     */
    public String setpswBySms(String telephone, String checkCode, String password);
    public String updateCplc(String sql);


    public String deleteChallengeUsers(String sql, String sql1);

    /**
     * Takes no argument; ServerApi calls it with the method name alone.
     */
    public String getStarWristShops();
    public String getStarWristMember(String sql);
    public String editStarWristMember(String sql);
}
