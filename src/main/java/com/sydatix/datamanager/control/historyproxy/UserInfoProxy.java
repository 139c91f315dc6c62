/*
 * Lazy singleton that stores user profiles and the current user's relations to other users through
 * their DAOs, with a static profile lookup and a small JSON credential parser.
 */
package com.sydatix.datamanager.control.historyproxy;

import android.text.TextUtils;

import com.sydatix.App;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.UserRelation;
import com.sydatix.datamanager.sql.Dao.DaoManager;
import com.sydatix.datamanager.sql.Dao.UserInfoDao;
import com.sydatix.datamanager.sql.Dao.UserRelationDao;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoProxy {
    UserRelationDao relationDao;
    UserInfoDao userInfoDao;
    private static UserInfoProxy instance = null;

    private UserInfoProxy() {
        relationDao = UserRelationDao.getInstance();
        userInfoDao = UserInfoDao.getInstance();
    }

    public synchronized static UserInfoProxy getInstance() {
        if (instance == null) {
            instance = new UserInfoProxy();
        }
        return instance;
    }

    public static UserInfo findUserInfo(String userId) {
        // Null or empty ids return null without a query; the lookup goes through DaoManager rather
        // than this instance's DAO, so it needs no getInstance call.
        if (!TextUtils.isEmpty(userId)) {
            return DaoManager.getInstance().getDao(UserInfoDao.class).findByUserId(userId);
        }
        return null;
    }

    private boolean saveIfRelated(UserInfo info, UserRelation r) {
        // The relation is saved first and the profile only if that succeeded; a failed profile
        // save leaves the saved relation in place and yields false.
        boolean isOk = relationDao.save(r);
        if (isOk)
            isOk = userInfoDao.save(info);
        return isOk;
    }

    public UserRelation getRelation(String targetId){
        return relationDao.findByIds(App.currentUserId(),targetId);
    }

    public boolean saveRelation(UserInfo info, int matchFlag, String remark, int memberId, int matchLevel) {
        // A null or empty remark falls back to the nickname; the relation runs from the current
        // user to info's user and carries info's last-update time.
        if (remark == null || remark.equals("")) {
            remark = info.getNickName();
        }
        UserRelation relation = new UserRelation(App.currentUserId(),info.getUserId(),
                matchFlag, info.getTimeLastUpdate(),remark,memberId,matchLevel);
        return saveIfRelated(info, relation);
    }

    public boolean saveUserInfo(UserInfo info) {
        return userInfoDao.save(info);
    }

    public String[] parseEmailPassword(String input) {
        String[] info = new String[2];
        // Both reads happen before either store, so malformed JSON or a missing key leaves both
        // elements null; the exception is printed, not thrown.
        try {
            JSONObject obj = new JSONObject(input);
            String email = obj.getString("email");
            String pwd = obj.getString("password");
            info[0] = email;
            info[1] = pwd;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
