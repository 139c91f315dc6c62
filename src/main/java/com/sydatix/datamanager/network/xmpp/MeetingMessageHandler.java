/*
 * Static handlers for pushed JSON messages, each de-duplicated by the message's "id" field. The
 * meeting handlers record that id through CalendarController before notifying, so a repeated
 * delivery of the same id returns early. The force-logout handler only checks
 * SystemNoticeController for the id.
 */
package com.sydatix.datamanager.network.xmpp;

import android.util.Log;

import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.control.SystemNoticeController;
import com.sydatix.datamanager.entity.MeetingEntity;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.NotificationHelper;
import com.sydatix.util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingMessageHandler {

    /**
     * Only an id already present as a system notice suppresses this; a parse failure or missing id
     * is just logged and still sets the unread flag and posts event 49.
     */
    public static void handleForceLogout(String messageContent) {
        try {
            JSONObject object = new JSONObject(messageContent);
            String messageId = object.getString("id");
            if (SystemNoticeController.getInstance().getSystemNotice(messageId) != null) {
                //已处理过消息
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SettingsStore.getInstance().setNoRead(true);
        EventPoster.postWhat(49, true);
    }

    public static void handleMeetingAdded(String messageContent) {
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            String messageId = jsonObject.getString("id");
            if (CalendarController.getInstance().hasMeeting(messageId)) {
                //已处理过
                return;
            }
            Log.e("devlog", "msg   jsonObject=" + jsonObject.toString());
            MeetingEntity meetingEntity = new MeetingEntity();
            meetingEntity.setMessageId(messageId);
            // The id is stored before "content" is parsed, so a missing or malformed content still
            // marks the message handled and a later delivery shows no notification.
            CalendarController.getInstance().saveMeeting(meetingEntity);
            JSONObject content = new JSONObject(jsonObject.getString("content"));
            // "content" arrives as a JSON string and is parsed separately; its nickName and title
            // fill the notice format in that order.
            NotificationHelper.showNotification(String.format(App.getInstance2().getString(R.string.meeting_add_notice), content.getString("nickName"), content.getString("title")));
            EventPoster.postWhat("needGetMeetMember".hashCode(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleMeetingModified(String messageContent) {
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            String messageId = jsonObject.getString("id");
            // Same id check and store as handleMeetingAdded, so an id recorded by either method is
            // not processed again by the other.
            if (CalendarController.getInstance().hasMeeting(messageId)) {
                return;
            }
            MeetingEntity meetingEntity = new MeetingEntity();
            meetingEntity.setMessageId(messageId);
            CalendarController.getInstance().saveMeeting(meetingEntity);
            JSONObject content = new JSONObject(jsonObject.getString("content"));
            NotificationHelper.showNotification(String.format(App.getInstance2().getString(R.string.meeting_modify_notice), content.getString("nickName"), content.getString("title")));
            // After notifying, unsynced calendar entries for the current user are uploaded rather
            // than posting a member refresh.
            CalendarUtils.uploadUnsyncedCalendar(App.getInstance2(), App.currentUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
