/*
 * Event subscriber that handles only the first member-update or user-info-update event, then
 * unregisters itself. When arg1 is zero, a member update imports the user from the event object's
 * string and a user-info update saves the stored user info.
 */
package com.sydatix.datamanager.sql.Dao;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.DebugLog;

public class WeightUserSubscriber {
    final WeightDataDao dao;
    final UserInfo userInfo;

    WeightUserSubscriber(WeightDataDao dao, UserInfo userInfo) {
        this.dao = dao;
        this.userInfo = userInfo;
    }


    public void onEventMainThread(EventMessage msg) {
        // what is compared with the hashCode of the event name, so a poster must compute it the
        // same way.
        if (msg.what == "updateMember".hashCode()) {
            // Unregistering comes before the arg1 check, so a nonzero arg1 also ends the
            // subscription.
            EventPoster.unregister(this);
            DebugLog.logInfo("Scale","更新普通成员:"+msg.arg1);
            if(msg.arg1 == 0) {
                UserInfoController.getInstance().importUser(msg.obj.toString());
            }
        } else if (msg.what == "updateUserInfo".hashCode()) {
            DebugLog.logInfo("Scale","更新自己:"+msg.arg1);
            EventPoster.unregister(this);
            if(msg.arg1 == 0){
                UserInfoController.getInstance().saveUserInfo(userInfo);
            }
        }
    }
}
