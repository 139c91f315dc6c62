/*
 * Manages the account's member profiles, stored through UserInfoDao, and tracks which member is
 * selected. The selected member id lives in SettingsStore. getCurrentUser resolves it, falling
 * back to App.getCurrentUser and resetting the id to 0 when no row matches; switchUser changes it
 * and posts event 101. Every save or delete also posts a UserInfoRefreshTask to the App message
 * handler, and the import methods parse JSON into UserInfo rows and save them.
 */
package com.sydatix.datamanager.control;

import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.sql.Dao.UserInfoDao;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoController extends DataController<UserInfo> {

    private static UserInfoController instance = null;

    private UserInfoDao userInfoDao = UserInfoDao.getInstance();

    /**
     * A single shared task instance, so removeCallbacks in scheduleRefresh can find and drop a
     * copy that is still queued.
     */
    private Runnable refreshTask = new UserInfoRefreshTask(this);

    private UserInfoController() {

    }

    public static synchronized UserInfoController getInstance() {
        if (instance == null) {
            instance = new UserInfoController();
        }
        return instance;
    }

    public void scheduleRefresh() {
        // Removing before posting leaves at most one queued run, so a burst of saves triggers a
        // single refresh.
        App.getMessageHandler().removeCallbacks(refreshTask);
        App.getMessageHandler().post(refreshTask);
    }

    public void collectMemberIds() {
        List<UserInfo> infos = UserInfoController.getInstance().getAllUsers();

        List memberIds = new ArrayList<>();
        for (UserInfo info : infos) {
            memberIds.add(info.getMemberIdString());
        }
    }

    public boolean saveUserInfo(UserInfo info) {
        boolean result = userInfoDao.save(info);
        // The refresh is scheduled whether or not the save succeeded.
        scheduleRefresh();
        return result;
    }

    public boolean saveUserInfos(List<UserInfo> infos) {
        boolean result = userInfoDao.saveAll(infos);
        scheduleRefresh();
        return result;
    }

    public boolean deleteUserInfo(UserInfo info) {
        boolean result = userInfoDao.delete(info);
        // The member's weight history is deleted even when the DAO delete fails, and info must not
        // be null here.
        HistoryProxyRegistry.getWeightProxy().deleteMember(info.getMemberId());
        scheduleRefresh();
        return result;
    }

    public boolean hasUserAccount() {
        return userInfoDao.exists("userId == ? and userType == ?",
                App.currentUserId(), 1);
    }

    public List<UserInfo> getUserList() {
        List<UserInfo> list = userInfoDao.findMembers();
        UserInfo current = getCurrentUser();
        // For a non-zero member id, the selected member is taken out of its place (relying on
        // UserInfo.equals) and the account user from App is appended; the selected member then
        // goes first. E.g. members [A(1), B(2)] with 2 selected give [B, A, account user]. With id
        // 0 the list is just the current user followed by the members.
        if (current.getMemberId() != 0) {
            list.remove(current);
            list.add(App.getCurrentUser());
        }
        list.add(0, current);
        return list;
    }

    public List<UserInfo> getAllUsers() {
        return getUserList();
    }

    public UserInfo getCurrentUser() {
        UserInfo info = null;
        int curMemberId = SettingsStore.getInstance().getCurMemberId();
        info = userInfoDao.findByMemberId(curMemberId);
        // A stored id with no matching row is reset to 0, so later calls go straight to the
        // account user from App.
        if (info == null) {
            SettingsStore.getInstance().setCurMemberId(0);
            info = App.getCurrentUser();
        }
        return info;
    }

    public boolean switchUser(int memberId) {
        // getCurrentUser may reset the stored id before the comparison. The event is posted only
        // when the id actually changes.
        boolean changed = memberId != getCurrentUser().getMemberId();
        if (changed) {
            SettingsStore.getInstance().setCurMemberId(memberId);
            EventPoster.postWhat(101, null);
        }
        return changed;
    }

    public UserInfo getUserById(int memberId) {
        UserInfo info = userInfoDao.findByMemberId(memberId);
        // A missing id gets an unsaved placeholder with userType 1, memberId -1 and nickname
        // "Unknown", so callers never get null here.
        if (info == null) {
            info = new UserInfo();
            info.setUserType(1);
            info.setMemberId(-1);
            info.setNickName("Unknown");
        }
        return info;
    }

    /**
     * Parses a JSON array of users and saves them.
     */
    public List<UserInfo> importUserList(String response) {
        List<UserInfo> userInfoList = new ArrayList<>();
        try {
            JSONObject userJson;
            JSONArray userJsonArr = new JSONArray(response);
            for (int i = 0; i < userJsonArr.length(); i++) {
                userJson = userJsonArr.getJSONObject(i);
                userInfoList.add(new UserInfo(userJson, 0));
            }
            hasUserAccount();
            // Rows are saved only after the whole array parses. On a JSON error nothing is saved
            // and the users parsed so far are returned.
            saveUserInfos(userInfoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * Parses a single user JSON object and saves it.
     */
    public UserInfo importUser(String response) {
        UserInfo userInfo = null;
        try {
            JSONObject userJson = new JSONObject(response);
            // On a parse error nothing is saved and null is returned.
            userInfo = new UserInfo(userJson, 0);
            saveUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }


}
