/*
 * Builds request payloads for account, device-setting, registration, member and service calls, and
 * starts each one through a new HessianRequestFragment. Most methods use ConfigBuilder to build a
 * JSONObject, usually adding the logged-in id from App.currentUserId() under userName. They pass
 * its string form to call(), sometimes followed by upload bytes. The last argument of every call()
 * is the name of a method declared in ServerRpcService, and the arguments before it line up with
 * that method's parameters. Each method returns as soon as the request starts, so no result comes
 * back from here; setShowProgress and setShowToast are set per call.
 */
package com.sydatix.datamanager.network.hessian;

import android.content.Context;
import android.util.Log;

import com.cymetro.common.ui.HessianRequestFragment;
import com.cymetro.common.util.ConfigBuilder;
import com.sydatix.App;
import com.sydatix.datamanager.entity.UserInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    /**
     * Static map of String keys to Boolean flags, shared by all code in the process that can reach
     * this class.
     */
    public static HashMap<String, Boolean> flagCache = new HashMap<String, Boolean>();

    /*********************************
     * 用户信息
     *************************************/
    // 更新用户拥有的设备 //JSON
    public static void updateDevOwned(Context activity, int bodyInfo) {
        // The payload carries only userName and devOwned. Progress is shown explicitly and the
        // toast keeps the fragment's default, unlike the Quiet variant below.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId())
                .put("devOwned", bodyInfo).build();
        new HessianRequestFragment(activity)
                .setShowProgress(true)
                .call(jsonObject.toString(), null, "updateUserInfo");
    }
    // 更新用户拥有的设备 //JSON
    public static void updateDevOwnedQuiet(Context context, int bodyInfo) {
        // Same payload as updateDevOwned, but with both progress and toast turned off, so the
        // request runs with no spinner or toast.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId())
                .put("devOwned", bodyInfo).build();
        new HessianRequestFragment(context)
                .setShowProgress(false)
                .setShowToast(false)
                .call(jsonObject.toString(), null, "updateUserInfo");
    }

    // 更新备注名//JSON
    public static void updateRemarkName(Context context, String remarkName) {
        // The remark name is the only field besides userName, and the request is sent with neither
        // progress nor toast.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId())
                .put("remarkName", remarkName).build();
        new HessianRequestFragment(context)
                .setShowProgress(false)
                .setShowToast(false)
                .call(jsonObject.toString(), null, "updateUserInfo");
    }

    // 更新岭南通手机号//JSON
    public static void updateLntUserPhone(Context context, String lntUserPhone) {
        // Same silent pattern as updateRemarkName, with the value under the lntUserPhone key.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId())
                .put("lntUserPhone", lntUserPhone).build();
        new HessianRequestFragment(context)
                .setShowProgress(false)
                .setShowToast(false)
                .call(jsonObject.toString(), null, "updateUserInfo");
    }

    /**
     * The profile the first-start screen collects: height, weight and birthday (its birth field,
     * "yyyy-MM-dd"); the reply comes as the updateUserInfo event.
     */
    public static void updateUserInfo(Context activity, UserInfo info) {
        // Sex is not included, and no photo is sent, so the byte-array slot of call() is null.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId())
                .put("height", info.getHeight())
                .put("weight", info.getWeight())
                .put("birthDay", info.getBirth()).build();
        new HessianRequestFragment(activity)
                .setShowProgress(false)
                .call(jsonObject.toString(), null, "updateUserInfo");
    }

    /**
     * Asks for another user's profile as the logged-in user sees it; the reply comes as the
     * findUserByUserName event.
     */
    public static void requestUserInfo(Context activity, String userId) {
        // The logged-in id goes first and the requested userId second, matching
        // findUserByUserName(String, String); no JSON is built here.
        new HessianRequestFragment(activity)
                .setShowProgress(false)
                .setShowToast(false)
                .call(App.currentUserId(), userId, "findUserByUserName");
    }

    // 更新性别 以及身高、体重、生日、 //JSON
    public static void updateBodyInfo(Context activity, int sex, float height,
                                      float weight, String birthDay, byte[] photo) {
        // Unlike updateUserInfo, this also sends sex and passes the photo bytes as the upload
        // argument of updateUserInfo, the same slot other methods here fill with null.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId())
                .put("sex", sex)
                .put("height", height)
                .put("weight", weight)
                .put("birthDay", birthDay).build();
        new HessianRequestFragment(activity)
                .setShowProgress(false)
                .call(jsonObject.toString(), photo, "updateUserInfo");
    }
    // 更新性别 以及身高、体重、生日、 //JSON
    public static void updateBodyInfoQuiet(Context activity, int sex, float height,
                                      float weight, String birthDay, byte[] photo) {
        // Same payload as updateBodyInfo, but neither setShowProgress nor setShowToast is called,
        // so the fragment's own defaults apply despite the Quiet name.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId())
                .put("sex", sex)
                .put("height", height)
                .put("weight", weight)
                .put("birthDay", birthDay).build();
        new HessianRequestFragment(activity)
                .call(jsonObject.toString(), photo, "updateUserInfo");
    }

    //修改用户信息
    public static void updateUserInfoWithImage(Context activity, JSONObject jsonObject, byte[] photo) {
        try {
            // Adds userName to the caller's own object, replacing any userName already in it. If
            // put throws, the stack trace is printed and the request is still sent without that
            // key.
            jsonObject.put("userName", App.currentUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes the whole payload to the debug log before sending.
        Log.d("liu", "jsonObject="+jsonObject.toString());
        // Progress is hidden; the toast keeps the fragment default.
        new HessianRequestFragment(activity)
                .setShowProgress(false)
                .call(jsonObject.toString(), photo, "updateUserInfo");
    }
    //修改用户信息
    public static void updateUserInfoWithImageQuiet(Context context, JSONObject jsonObject, byte[] photo) {
        try {
            jsonObject.put("userName", App.currentUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("liu", "jsonObject="+jsonObject.toString());
        // No visibility setters are called here, so both spinner and toast follow the fragment
        // defaults, whereas updateUserInfoWithImage hides progress.
        new HessianRequestFragment(context)
                .call(jsonObject.toString(), photo, "updateUserInfo");
    }
    //修改用户信息
    public static void updateUserInfoJson(Context context, JSONObject jsonObject) {
        // Changes the caller's object in the same way as updateUserInfoWithImage, but sends no
        // photo and turns off both progress and toast.
        try {
            jsonObject.put("userName", App.currentUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("liu", "jsonObject="+jsonObject.toString());
        new HessianRequestFragment(context)
                .setShowProgress(false)
                .setShowToast(false)
                .call(jsonObject.toString(), null, "updateUserInfo");
    }

    //修改精灵配置能力
    public static void updateUtilsSetting(Context activity, JSONObject jsonObject) {

        // The caller's settings object is nested under utilsSetting beside userName; no progress
        // or toast setters are called.
        JSONObject jsonObjectNew = new ConfigBuilder()
                .put("utilsSetting", jsonObject)
                .put("userName", App.currentUserId())
                .build();
        new HessianRequestFragment(activity)
                .call(jsonObjectNew.toString(),null, "updateUserInfo");
    }


    // 上传闹钟信息 {"userName":"123","alarmInfo":[],"updateTime":0}//JSON
    public static void uploadAlarmInfo(Context activity, JSONArray jsonArray) {
        // alarmInfo holds the caller's array as given, and updateTime is fixed at 0 whatever the
        // caller passes.
        JSONObject jsonObject = new ConfigBuilder()
                .put("alarmInfo", jsonArray)
                .put("userName", App.currentUserId())
                .put("updateTime", 0)
                .build();
        new HessianRequestFragment(activity)
                .setShowProgress(false)
                .call(jsonObject.toString(), null, "updateUserInfo");
        // Logged after call() returns, so this line can appear after the request has already
        // started.
        Log.d("liu", "上传的闹钟信息="+jsonObject.toString());
    }

    // 上传空闲提醒信息
    public static void uploadSpareInfo(Context activity, String spareInfo) {

        // spareInfo is put as a String, whereas updateUtilsSetting and updateHomeConfig put a
        // JSONObject under their keys.
        JSONObject jsonObject = new ConfigBuilder()
                .put("spareInfo", spareInfo).put("userName", App.currentUserId())
                .build();
        new HessianRequestFragment(activity).setShowProgress(false)
                .call(jsonObject.toString(), null, "updateUserInfo");
        Log.d("liu", "上传的空闲提醒配置信息=" + jsonObject.toString());
    }


    // 上传手环配置信息
    public static void uploadBandSetting(Context activity, String bandSetting) {

        // Same shape as uploadSpareInfo, with the value under bandSetting.
        JSONObject jsonObject = new ConfigBuilder()
                .put("bandSetting", bandSetting)
                .put("userName", App.currentUserId())
                .build();
        new HessianRequestFragment(activity).setShowProgress(false)
                .call(jsonObject.toString(), null, "updateUserInfo");
        Log.d("liu", "上传的手环配置信息=" + jsonObject.toString());
    }

    // 更新首页配置
    public static void updateHomeConfig(Context activity, JSONObject jsonObject) {
        // Nests the caller's object under homeConfig; the request runs with neither progress nor
        // toast.
        JSONObject jsonObjectNew = new ConfigBuilder()
                .put("homeConfig", jsonObject).put("userName", App.currentUserId())
                .build();
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
                .setShowProgress(false).call(jsonObjectNew.toString(), null, "updateUserInfo");

    }

    public static void sendPasswordResetEmail(Context activity, String email) {
        // The bare email string is the only argument to findpswByEmail; no JSON and no userName
        // are involved.
        new HessianRequestFragment(activity).setShowProgress(false)
                .call(email, "findpswByEmail");
    }

    /*********************************
     * 检测最新更新
     *************************************/
    public static void checkAppUpdate(Context activity, int channel, int type,
                                      String version) {
        // The channel goes under customer and the version argument under language. The request
        // runs silently and, unlike most calls here, carries no userName.
        JSONObject jsonObject = new ConfigBuilder().put("customer", channel)
                .put("type", type).put("language", version).build();
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
                .call(jsonObject.toString(), "getAppUpdateInfo");
    }


    /*********************************
     * 上传位置
     *************************************/
    public static void updateLocation(Context activity, double lat, double lng) {
        // Only the coordinates go into the JSON; the user id is passed as the separate second
        // argument, matching updateLocation(String, String).
        JSONObject jsonObject = new ConfigBuilder().put("lat", lat).put("lng", lng)
                .build();
        new HessianRequestFragment(activity).setShowProgress(false)
                .setShowToast(false)
                .call(jsonObject.toString(), App.currentUserId(), "updateLocation");
    }


    /*********************************
     * 添加子成员
     *************************************/
    public static void addMember(Context context, String name, byte[] headIcon,
                                 int gender, int height, float weight, String birthday) {
        // height is taken as an int here but as a float in updateMember. headIcon travels as the
        // upload bytes of addMember, and the fragment's default progress and toast apply.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId()).put("name", name)
                .put("gender", gender).put("height", height).put("weight", weight)
                .put("birthday", birthday).build();
        new HessianRequestFragment(context).call(jsonObject.toString(),
                headIcon, "addMember");
    }

    /*********************************
     * 修改子成员
     *************************************/
    public static void updateMember(Context context, int memberId, String name,
                                    byte[] headIcon, int gender, float height, float weight,
                                    String birthday) {
        // The member is identified by memberId alone; no userName is added, unlike addMember and
        // deleteMember.
        JSONObject jsonObject = new ConfigBuilder().put("memberId", memberId)
                .put("name", name).put("gender", gender).put("height", height)
                .put("weight", weight).put("birthday", birthday).build();
        new HessianRequestFragment(context).call(jsonObject.toString(),
                headIcon, "updateMember");
    }

    /*********************************
     * 删除子成员
     *************************************/
    public static void deleteMember(Context activity, int memberId) {
        // Sends both the owner's userName and the memberId to deleteUserMember, with the
        // fragment's default progress and toast.
        JSONObject jsonObject = new ConfigBuilder()
                .put("userName", App.currentUserId()).put("memberId", memberId).build();
        new HessianRequestFragment(activity).call(jsonObject.toString(),
                "deleteUserMember");
    }

    /*********************************
     * 获取子成员信息
     *************************************/
    public static void findUserMembers(Context activity) {
        // Passes the current id as a plain string, not wrapped in JSON.
        new HessianRequestFragment(activity).call(App.currentUserId(), "findUserMembers");
    }

    // {"userName":"123","k3AlarmInfo":[]}
    public static void uploadK3AlarmInfo(Context activity, JSONArray jsonArray) {
        // Uses a plain JSONObject instead of ConfigBuilder, so the checked JSONException has to be
        // caught. If a put fails, whatever keys were already set are still sent.
        JSONObject paramJsonObject = new JSONObject();
        try {
            paramJsonObject.put("userName", App.currentUserId());
            paramJsonObject.put("k3AlarmInfo", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These K3 values go to updateUserSetting, not to updateUserInfo like the user settings
        // above.
        new HessianRequestFragment(activity)
                .setShowProgress(false)
                .setShowToast(false)
                .call(paramJsonObject.toString(), "updateUserSetting");
    }

    /********************************
     * 更新K3配置信息
     *******************************/
    public static void updateK3Setting(Context activity,JSONObject settings){
        // Built the same way as uploadK3AlarmInfo, with the caller's settings nested under
        // k3Setting.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", App.currentUserId());
            jsonObject.put("k3Setting", settings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HessianRequestFragment(activity)
                .setShowProgress(false)
                .setShowToast(false)
                .call(jsonObject.toString(), "updateUserSetting");
    }

    /*********************************
     * 注册
     * ************************************/
    /********************************
     * 根据手机号获取验证码
     *******************************/
    public static void requestTelephoneCode(Context activity, String telephone) {
        // Sends the phone number as a bare string, with the fragment's default progress and toast.
        new HessianRequestFragment(activity).call(telephone,"getTelephoneCode");
    }
    /**
     * 微信登录
     * @param open_id 微信的ID
     * @param expires_in 微信token过期时间
     * @param nickname 微信昵称
     * @param profile_image_url 微信头像URL
     * @param gender 性别
     *               {"open_id":"asd","access_token":"","expires_in":0,"headIcon":"","nickName":"","gender":0}
     */
    public static void loginWithWeiXin(Context activity, String open_id, String access_token, String expires_in, String profile_image_url, String nickname, int gender){
        // Each argument is stored under a fixed key: profile_image_url becomes headIcon and
        // nickname becomes nickName.
        JSONObject jsonObject = new ConfigBuilder()
                .put("open_id", open_id)
                .put("access_token", access_token)
                .put("expires_in", expires_in)
                .put("headIcon", profile_image_url)
                .put("nickName", nickname)
                .put("gender", gender)
                .build();
        new HessianRequestFragment(activity).setShowProgress(false).call(jsonObject.toString(),"loginWithWeiXin");
    }
    /**
     * 微博登录
     * @param openId 微博的ID
     * @param expires_in 微博token过期时间
     * @param screen_name 微博昵称
     * @param profile_image_url 微博头像URL
     * @param gender 性别
     *               {"weibo_id":"asd","access_token":"","expires_in":0,"headIcon":"","nickName":"","gender":0}
     */
    public static void loginWithWeibo(Context activity, String openId, String access_token, String expires_in, String profile_image_url, String screen_name, int gender){
        // Same layout as loginWithWeiXin, except that the id is sent as weibo_id instead of
        // open_id.
        JSONObject jsonObject = new ConfigBuilder()
                .put("weibo_id", openId)
                .put("access_token", access_token)
                .put("expires_in", expires_in)
                .put("headIcon", profile_image_url)
                .put("nickName", screen_name)
                .put("gender", gender)
                .build();
        new HessianRequestFragment(activity).setShowProgress(false).call(jsonObject.toString(),"loginWithWeibo");
    }
    /**
     * QQ登录
     * @param open_id qq的ID
     * @param expires_in qq token过期时间
     * @param nickname qq昵称
     * @param profile_image_url qq头像URL
     * @param gender 性别
     *               {"open_id":"asd","access_token":"","expires_in":0,"headIcon":"","nickName":"","gender":0}
     */
    public static void loginWithQQ(Context activity, String open_id, String access_token, String expires_in, String profile_image_url, String nickname, int gender){
        // Same keys as loginWithWeiXin, including open_id; only the remote method name differs.
        JSONObject jsonObject = new ConfigBuilder()
                .put("open_id", open_id)
                .put("access_token", access_token)
                .put("expires_in", expires_in)
                .put("headIcon", profile_image_url)
                .put("nickName", nickname)
                .put("gender", gender)
                .build();
        new HessianRequestFragment(activity).setShowProgress(false).call(jsonObject.toString(),"loginWithQQ");
    }
    // 注册：验证码为空时用邮箱注册，否则用手机号注册
    public static void registerUser(Context activity, String telephone, String email,
                                    String nickname, String password, String code, byte[] photo) {

        // The branch is chosen by "".equals(code), so a null code takes the telephone branch with
        // a null code value. For example, code "" sends email, nickName and password, while code
        // "4821" sends telephone, nickName, password and code. The identifier that is not used in
        // the chosen branch is not sent.
        JSONObject jsonObject = null;
        if ("".equals(code)) {
            jsonObject = new ConfigBuilder().put("email", email)
                    .put("nickName", nickname).put("password", password).build();
        } else {
            jsonObject = new ConfigBuilder().put("telephone", telephone)
                    .put("nickName", nickname).put("password", password).put("code", code)
                    .build();
        }

        // In either branch, the photo bytes go as the second parameter of regist.
        new HessianRequestFragment(activity).setShowProgress(false)
                .call(jsonObject.toString(), photo, "regist");
    }

    /*******************************
     * 验证手机号是否已存在
     *******************************/
    public static void checkMobileExists(Context activity, String telephone) {
        // The literal "moblileExist" must match the ServerRpcService method name exactly. Progress
        // keeps its default here, while checkEmailExists hides it.
        new HessianRequestFragment(activity).call(telephone,"moblileExist");
    }

    /********************************
     * 验证邮箱是否已存在
     *******************************/
    public static void checkEmailExists(Context activity, String email) {
        new HessianRequestFragment(activity).setShowProgress(false).call(email, "emailExist");
    }

    /********************************
     * 发送验证码
     *******************************/

    public static void sendSms(Context activity, String telephone) {
        new HessianRequestFragment(activity).setShowProgress(false).call(telephone, "sendSms");
    }

    /********************************
     * 通过短信重置密码
     *******************************/
    public static void setPasswordBySms(Context activity, String telephone,
                                        String checkCode, String password) {
        // Three positional strings in the order telephone, checkCode, password, matching
        // setpswBySms.
        new HessianRequestFragment(activity).setShowProgress(false).call(telephone, checkCode,
                password, "setpswBySms");
    }
    /**
     * 上传分享图片
     */
    public static void uploadShareImage(Context activity, byte[] image) {
        // The raw image bytes are the only argument; this call carries no user id.
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false).call(image,
                "uploadShareImage");
    }
    /************************************
     * 获取天气
     *******************************/
    public static void requestWeatherByCityAndLocation(Context activity,String city, String lat, String lng){
        // City, latitude and longitude go as three separate strings, with no JSON wrapper.
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
                .call(city, lat, lng, "requestWeatherByCityAndLocation");
    }

    /**********************************
     * 添加名片信息
     * *******************************/
    public static void addBusinessCard(Context activity,JSONObject jsonObject){
        // The caller's object is sent as it is, with no userName added.
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
        .call(jsonObject.toString(), "addBusinessCard");
    }
    public static void searchBusinessCard(Context activity,String meetId){
        // meetId fills the single keyword parameter of searchBusinessCard.
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
                .call(meetId, "searchBusinessCard");
    }

    /**********************************
     * 同步日历
     * *******************************/
    public static void syncSchedule(Context activity,String jsonObject){
        // The parameter is already a string and goes unchanged to SyncSchedule, whose name starts
        // with a capital S.
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
                .call(jsonObject, "SyncSchedule");
    }
    public static void getSchedulePersons(Context activity,String userName,String calendar_id){
        // The userName argument goes under userId, so the id comes from the caller rather than
        // from App.currentUserId().
        JSONObject jsonObject = new ConfigBuilder()
                .put("userId", userName)
                .put("calendarId", calendar_id)
                .build();
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
                .call(jsonObject.toString(), "getSchedulePersons");
    }


    public static void getLegalHolidays(Context activity, int year) {
        // The year is passed as an int, matching getLegalHolidays(int).
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
                .call(year, "getLegalHolidays");
    }
    /**
     * 更新CPLC信息
     */
    public static void updateCplc(Context activity,String cplc, int flag){
        // This payload holds only cplc and flag, with no userName.
        JSONObject jsonObject = new ConfigBuilder()
                .put("cplc", cplc)
                .put("flag", flag)
                .build();
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
                .call(jsonObject.toString(), "updateCplc");
    }

    /**
     * 获取星腕会店铺列表
     */
    public static void getStarWristShops(Context activity){
        // The single-argument call() carries only the method name, matching the parameterless
        // getStarWristShops().
        new HessianRequestFragment(activity).setShowProgress(false)
        .setShowToast(false)
        .call("getStarWristShops");
    }
    /**
     * 获取星腕会会员信息
     */
    public static void getStarWristMember(Context activity,String cplc){
        // The cplc string itself is the lookup argument.
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
        .call(cplc, "getStarWristMember");
    }
    /**
     * 编辑星腕会会员信息
     */
    public static void editStarWristMember(Context activity,String userName, String phone){
        // As in getSchedulePersons, the user id comes from the caller under userId, next to phone.
        JSONObject jsonObject = new ConfigBuilder()
        .put("userId", userName)
        .put("phone", phone)
        .build();
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
        .call(jsonObject.toString(), "editStarWristMember");
    }

    /**
     * LNT用户信息同步
     */
    public static void syncLntUserInfo(Context activity,String jsonObject){
        // Forwards the caller's prepared string unchanged, with progress and toast off.
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
        .call(jsonObject, "LNT_userInfoSync");
    }

    /**
     * LNT验证码确认
     */
    public static void verifyLntCode(Context activity,String syncModel){
        // syncModel is passed through as the only argument, again silently.
        new HessianRequestFragment(activity).setShowProgress(false).setShowToast(false)
        .call(syncModel, "LNT_checkVerifyCode");
    }




}
