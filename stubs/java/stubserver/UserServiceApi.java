// Stand-in for the app's server: the Hessian "uservice" interface, the methods the app calls.
package stubserver;

/**
 * The remote methods the app calls by name on ".../uservice" (its ServerRpcService), with the same
 * names and parameter types. Each returns a JSON string {"code": int, "result": ...}.
 */
public interface UserServiceApi {

    String regist(String account, byte[] picture);

    String getTelephoneCode(String telephone);

    String moblileExist(String telephone);

    String emailExist(String email);

    String sendSms(String telephone);

    String setpswBySms(String telephone, String checkCode, String password);

    String findpswByEmail(String email);

    String loginWithQQ(String json);

    String loginWithWeiXin(String json);

    String loginWithWeibo(String json);

    String updateUserInfo(String json, byte[] photo);

    String updateUserSetting(String json);

    String findUserByUserName(String userId, String otherUserId);

    String addMember(String json, byte[] headIcon);

    String updateMember(String json, byte[] headIcon);

    String deleteUserMember(String json);

    String findUserMembers(String userId);

    String uploadHistory(String json);

    String uploadGpsImage(byte[] image, String fileName);

    String uploadShareImage(byte[] image);

    String updateLocation(String json, String userId);

    String getAppUpdateInfo(String json);

    String requestWeatherByCityAndLocation(String city, String lat, String lng);

    String addBusinessCard(String json);

    String searchBusinessCard(String userId);

    String SyncSchedule(String json);

    String getSchedulePersons(String json);

    String getLegalHolidays(int year);

    String updateCplc(String json);

    String getStarWristShops();

    String getStarWristMember(String userId);

    String editStarWristMember(String json);

    String LNT_userInfoSync(String query);

    String LNT_checkVerifyCode(String query);
}
