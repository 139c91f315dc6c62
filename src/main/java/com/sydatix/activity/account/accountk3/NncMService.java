/*
 * Listens for notification-state accessibility events from other apps, turns each posted
 * Notification into a sender name and message text, and forwards the pair over Bluetooth to a
 * connected device and as a handler message. onServiceConnected narrows the events to notification
 * changes. onAccessibilityEvent filters each event by source package, a stored notification mode,
 * a per-app filter and a per-user switch, then picks a numeric type from the package. Parsing
 * follows that type: most branches read the title and text extras, one hands off to
 * parseNotificationText, and the rest split the event text at its first colon. A static
 * last-notification snapshot and a per-instance map of last texts per package suppress repeats,
 * and isServiceEnabled checks the system settings for whether this service is switched on.
 */
package com.sydatix.activity.account.accountk3;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.RegexUtils;
import com.sydatix.App;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.util.DebugLog;
import com.sydatix.util.InstalledAppsLoader;
import com.sydatix.util.SettingsStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NncMService extends AccessibilityService {

    /**
     * Package names matched against the event's package to choose the message type. They are
     * public, non-final statics, so assigning any of them changes the matching for every later
     * event.
     */
    public static String WECHAT_PACKAGE = "com.tencent.mm";
    public static String QQ_PACKAGE = "com.tencent.mobileqq";
    public static String TWITTER_PACKAGE = "com.twitter.android";
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static String MESSENGER_PACKAGE = "com.facebook.orca";//Facebook Messenger
    public static String WHATSAPP_PACKAGE = "com.whatsapp";//WhatsApp
    /**
     * Last snapshot accepted by parseNotificationText. It is static, so every caller shares it. It
     * is replaced only after a notification passes all checks, so a rejected notification never
     * becomes the comparison target.
     */
    private static NotificationInfo lastNotificationInfo;

    /**
     * Copy of a Notification's display fields, read once in the constructor so that equals can
     * compare two notifications by their content rather than by object identity.
     */
    private static class NotificationInfo {
        /**
         * Reads Notification.extras, which needs KitKat or later. A null notification throws
         * NullPointerException here, and that exception propagates out of parseNotificationText to
         * its caller.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public NotificationInfo(Notification notification) {
            this.notification = notification;
            this.mTickerText = notification.tickerText;
            this.mContentTitle = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            this.mContextText = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            this.mTextLines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            this.mSummaryText = notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);

            // A nonzero result of the mask means the FLAG_ONGOING_EVENT bit is set;
            // parseNotificationText rejects such notifications.
            this.mIsOngoing = (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0;

            // Takes the last element of EXTRA_TEXT_LINES, e.g. lines [a, b, c] give c. An absent
            // or empty array leaves it null.
            this.mLastTextLine = (mTextLines != null && mTextLines.length > 0) ? mTextLines[mTextLines.length - 1] : null;
        }

        public CharSequence getTickerText() {
            return mTickerText;
        }

        public CharSequence getTitle() {
            return mContentTitle;
        }

        public CharSequence getText() {
            return mContextText;
        }

        public CharSequence getSummaryText() {
            return mSummaryText;
        }

        public boolean isOngoing() {
            return mIsOngoing;
        }

        public CharSequence getLastTextLine() {
            return mLastTextLine;
        }

        private CharSequence mTickerText;
        private CharSequence mContentTitle;
        private CharSequence mContextText;
        private CharSequence[] mTextLines;
        private CharSequence mSummaryText;

        private boolean mIsOngoing;
        private CharSequence mLastTextLine;

        /**
         * Used only by toString; it plays no part in equals or hashCode.
         */
        private Notification notification;

        @Override
        public String toString() {
            return ("NotificationInfo{" +
                    ", mTickerText=" + mTickerText +
                    ", mContentTitle=" + mContentTitle +
                    ", mContextText=" + mContextText +
                    ", mTextLines=" + Arrays.toString(mTextLines) +
                    ", mSummaryText=" + mSummaryText +
                    ", mIsOngoing=" + mIsOngoing +
                    ", mLastTextLine=" + mLastTextLine +
                    ", mNotification=" + notification +
                    '}');
        }

        /**
         * Compares the ongoing flag, ticker, title, text, every text line and the summary. The
         * last line is left out because it follows from the text lines. Comparing against a null
         * previous snapshot returns false, so the first notification is never treated as a
         * duplicate.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NotificationInfo that = (NotificationInfo) o;

            if (mIsOngoing != that.mIsOngoing) return false;
            if (mTickerText != null ? !mTickerText.equals(that.mTickerText) : that.mTickerText != null)
                return false;
            if (mContentTitle != null ? !mContentTitle.equals(that.mContentTitle) : that.mContentTitle != null)
                return false;
            if (mContextText != null ? !mContextText.equals(that.mContextText) : that.mContextText != null)
                return false;
            if (!Arrays.equals(mTextLines, that.mTextLines)) return false;
            if (mSummaryText != null ? !mSummaryText.equals(that.mSummaryText) : that.mSummaryText != null)
                return false;

            return true;
        }

        /**
         * Mixes the same fields as equals with the usual factor of 31, so equal snapshots get
         * equal hashes. Each null field contributes 0.
         */
        @Override
        public int hashCode() {
            int result = mTickerText != null ? mTickerText.hashCode() : 0;
            result = 31 * result + (mContentTitle != null ? mContentTitle.hashCode() : 0);
            result = 31 * result + (mContextText != null ? mContextText.hashCode() : 0);
            result = 31 * result + (mTextLines != null ? Arrays.hashCode(mTextLines) : 0);
            result = 31 * result + (mSummaryText != null ? mSummaryText.hashCode() : 0);
            result = 31 * result + (mIsOngoing ? 1 : 0);
            return result;
        }
    }

    /**
     * Returns {name, text} for a notification. It throws instead of returning when the
     * notification repeats the previously accepted one or is ongoing. In onAccessibilityEvent, the
     * outer catch logs these exceptions, so a throw simply drops the event.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] parseNotificationText(Notification notification) throws Exception {
        NotificationInfo notificationInfo = new NotificationInfo(notification);
        DebugLog.pNotification(notificationInfo);
        // The duplicate test looks only at the single previous notification. The sequence A, B, A
        // passes all three, while A, A drops the second.
        if (notificationInfo.equals(lastNotificationInfo)) {
            throw new Exception("和前一个通知相同, 不处理:" + lastNotificationInfo);
        }
        if (notificationInfo.isOngoing()) {
            throw new Exception("Ongoing 的通知不处理");
        }
        String name = "";
        String context = "";

        //summary 中含两组数字时视为单个聊天对象
        boolean isSingleChat = false;
        if (notificationInfo.getSummaryText() != null) {
            // The summary is split on single spaces, and each token that Integer.valueOf accepts
            // is counted. "5 x 2" has two numeric tokens and gives true, while "5 x" gives false.
            // A token outside the int range fails to parse and is not counted.
            String[] numbers = notificationInfo.getSummaryText().toString().split(" ");
            int numberCount = 0;
            for (String number : numbers) {
                try {
                    Integer.valueOf(number);
                    numberCount++;
                } catch (NumberFormatException ignored) {
                }
            }
            isSingleChat = (numberCount == 2);
        }

        // Title and text are the defaults. They stay unchanged on the single-chat path when no
        // line matches the ticker.
        if (notificationInfo.getTitle() != null) {
            name = notificationInfo.getTitle().toString();
        }
        if (notificationInfo.getText() != null) {
            context = notificationInfo.getText().toString();
        }

        if (isSingleChat) {
            if (notificationInfo.getLastTextLine() != null && notificationInfo.getTickerText() != null) {
                String lastTextLine = notificationInfo.getLastTextLine().toString();
                // Searches for the first ": " whose prefix also appears in the ticker text. A last
                // line "Ann: hi" with a ticker containing "Ann" gives name1 "Ann" and text "hi".
                // When the prefix is absent from the ticker, the scan moves on to a later ": ",
                // and the prefix grows to include the earlier one.
                for (int i = 0; i + 2 <= lastTextLine.length(); ++i) {
                    if (lastTextLine.substring(i, i + 2).equals(": ")) {
                        String name1 = lastTextLine.substring(0, i);
                        if (notificationInfo.getTickerText().toString().contains(name1)) {
                            context = lastTextLine.substring(i + 2, lastTextLine.length());

                            // A name1 that matches "(.+) @ (.+)" is split: groups[2] becomes the
                            // name, and groups[1] is put in front of the text. "Ann @ Team: hi"
                            // thus yields name "Team" and text "Ann: hi".
                            String[] groups = RegexUtils.matchGroups(name1, "(.+) @ (.+)");

                            if (groups != null) {
                                name = groups[2];
                                context = groups[1] + ": " + context;
                            } else {
                                name = name1;
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            // Outside the single-chat case, the last text line, when present, replaces EXTRA_TEXT
            // as the message, while the title stays the name.
            if (notificationInfo.getLastTextLine() != null) {
                context = notificationInfo.getLastTextLine().toString();
            }
        }

        // Set only after every check has passed, so the next call's duplicate test compares
        // against the last notification actually returned.
        lastNotificationInfo = notificationInfo;
        return new String[]{name, context};
    }

    /**
     * Maps each package to the name+text last forwarded for the generic type 9, so identical
     * repeats can be skipped. It belongs to the service instance, and no code here removes
     * entries.
     */
    private HashMap<String, String> lastTextByPackage = new HashMap<String, String>();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        DebugLog.pNotification(event);
        // Events from this app's own package are ignored, so its own notifications are not
        // forwarded back to the device.
        CharSequence packageNames = event.getPackageName();
        if (packageNames.equals(getPackageName())) {
            return;
        }

        // A stored notification type of 2 stops all handling for this service.
        if (SettingsStore.getInstance().getNotificationType() == 2) {
            return;
        }
        Log.e("NncMService", "packageName=" + packageNames);

        Log.e("NncMService", "event=" + event.toString());

        // Only events whose parcelable data is a Notification are handled. Other
        // notification-state events, such as toasts, carry no Notification and are skipped.
        if (event.getParcelableData() instanceof Notification) {
            Notification notification = (Notification) event.getParcelableData();

            // InstalledAppsLoader decides per package whether a notification is excluded. Excluded
            // notifications are dropped before the per-user settings are read.
            if (InstalledAppsLoader.isFiltered(notification, packageNames.toString())) {
                return;
            }

            // Each branch checks a per-user switch index and, if the switch is on, sets the type
            // sent to the device. In every branch the type is the index plus one, e.g. index 3
            // gives type 4, and some packages share an index.
            K3SettingEntity k3SettingEntity = K3SettingController.getInstance().getK3Setting(App.currentUserId());
            int type;
            // String.equals is called with a CharSequence. It is true only when the event's
            // package object is itself a String with the same content.
            if (WECHAT_PACKAGE.equals(packageNames)) {
                if (!k3SettingEntity.isNotificationOn(3)) {
                    return;
                }
                // 微信
                type = 4; //k7 微信
            } else if (TWITTER_PACKAGE.equals(packageNames)) {
                if (!k3SettingEntity.isNotificationOn(6)) {
                    return;
                }
                type = 7;  //twitter
            } else if (MESSENGER_PACKAGE.equals(packageNames)) {
                if (!k3SettingEntity.isNotificationOn(5)) {
                    return;
                }
                type = 6;  //FACEBOOK
            } else if (FACEBOOK_PACKAGE.equals(packageNames)) {
                if (!k3SettingEntity.isNotificationOn(5)) {
                    return;
                }
                type = 6;  //FACEBOOK
            } else if (WHATSAPP_PACKAGE.equals(packageNames)) {
                if (!k3SettingEntity.isNotificationOn(7)) {
                    return;
                }
                type = 8;  //WhatsApp
            } else if (QQ_PACKAGE.equals(packageNames)) {
                if (!k3SettingEntity.isNotificationOn(2)) {
                    return;
                }
                type = 3;   //QQ
            } else if (packageNames != null && packageNames.toString().endsWith("mail")) {
                if (!k3SettingEntity.isNotificationOn(4)) {
                    return;
                }
                type = 5;   //邮件
            } else if ("com.corp21cn.mail189".equals(packageNames)) {
                if (!k3SettingEntity.isNotificationOn(4)) {
                    return;
                }
                type = 5;   //天翼邮箱
            } else {
                if (!k3SettingEntity.isNotificationOn(8)) {
                    return;
                }
                type = 9;
            }

            try {
                List<CharSequence> ts = event.getText();
                // List.toString joins the event text as "[a, b]". The brackets are stripped below,
                // leaving the parts separated by ", ". Empty text is dropped unless the type is 5
                // or 6, because those branches can take their content from the extras.
                String s = ts.toString().trim();
                if (s != null && s.equals("[]") && type != 5 && type != 6) {
                    return;
                }
                String name = "";
                String context = "";
                if (s != null) {
                    s = s.substring(1, s.length() - 1);
                    if (s.length() == 0 && type != 5 && type != 6) {
                        return;
                    }
                    // The first colon splits sender from message in the fallback branch. "Bob: see
                    // you" gives name "Bob" and text " see you", with the leading space kept.
                    int username_endIndex = s.indexOf(":");
                    // For type 5, text without a colon sends the name and message to be read from
                    // the notification extras instead.
                    if (username_endIndex == -1 && type == 5) {

                        // Ongoing notifications are logged and dropped, here and in the branches
                        // below.
                        if (((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)) {
                            Log.e("NncMService", "retue的消息   notification =" + notification.tickerText.toString());
                            return;
                        }
                        CharSequence title;
                        // If reading the extras raises IllegalAccessError, the raw event text is
                        // forwarded as the name with empty text, through the same two outputs used
                        // at the end of the method.
                        try {
                            title = (CharSequence) notification.extras.get(Notification.EXTRA_TITLE);
                        } catch (IllegalAccessError e) {
                            if (s.length() > 0) {
                                // sendSms runs only when the Bluetooth proxy reports a connection,
                                // but the handler message is posted either way.
                                if (BleManager3.getInstance().getProxy().isConnected()) {
                                    BleManager3.getInstance().getSender().sendSms(DateUtils.currentMillis(), s, "", (byte) type);
                                }
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("name", s);
                                bundle.putString("context", "");
                                msg.setData(bundle);
                                msg.arg1 = type;
                                // msg.what is the hashCode of a fixed string, so the receiving
                                // handler has to compare against the same expression to recognise
                                // these messages.
                                msg.what = "k7_message_push".hashCode();
                                BleManager3.getInstance().getTargetHandler().sendMessage(msg);
                            }
                            e.printStackTrace();
                            Log.d("NncMService", "notification.extras解析错误：" + e.toString());
                            return;
                        }
                        // A blank title, or the literal text "null", falls back to the event text
                        // as the name.
                        if (title != null && !title.toString().trim().equals("") && !title.toString().trim().equals("null")) {
                            name = title.toString();
                        } else {
                            name = s;
                        }
                        CharSequence text = (CharSequence) notification.extras.get(Notification.EXTRA_TEXT);
                        if (text != null) {
                            context = text.toString();
                        } else {
                            CharSequence[] textLines = (CharSequence[]) notification.extras.get(Notification.EXTRA_TEXT_LINES);
                            // Text lines are used only when there are at least two, and the last
                            // one is taken. A single line leaves the message empty.
                            if (textLines != null && textLines.length > 1) {
                                context = textLines[textLines.length - 1].toString();
                            }
                        }
                    } else {
                        // Type 4 and the MESSENGER_PACKAGE share title-and-text extraction.
                        // FACEBOOK_PACKAGE, also type 6, goes to the next branch, which has no
                        // text-lines fallback.
                        if (type == 4 || (type == 6 && packageNames.equals(NncMService.MESSENGER_PACKAGE))) {
                            if (((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)) {
                                Log.e("NncMService", "retue的消息   notification =" + notification.tickerText.toString());
                                return;
                            }
                            CharSequence title = (CharSequence) notification.extras.get(Notification.EXTRA_TITLE);
                            if (title != null) {
                                name = title.toString();
                            } else {
                                name = s;
                            }
                            CharSequence text = (CharSequence) notification.extras.get(Notification.EXTRA_TEXT);
                            if (text != null) {
                                context = text.toString();
                            } else {
                                CharSequence[] textLines = (CharSequence[]) notification.extras.get(Notification.EXTRA_TEXT_LINES);
                                if (textLines != null && textLines.length > 1) {
                                    context = textLines[textLines.length - 1].toString();
                                }
                            }
                        } else if ((type == 6 && packageNames.equals(NncMService.FACEBOOK_PACKAGE))) {
                            if (((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)) {
                                Log.e("NncMService", "retue的消息   notification =" + notification.tickerText.toString());
                                return;
                            }
                            CharSequence title = (CharSequence) notification.extras.get(Notification.EXTRA_TITLE);
                            if (title != null) {
                                name = title.toString().toString();
                            } else {
                                name = s;
                            }
                            CharSequence text = (CharSequence) notification.extras.get(Notification.EXTRA_TEXT);
                            if (text != null) {
                                context = text.toString();
                            }

                        } else if (type == 8) {
                            // Type 8 hands off to parseNotificationText. Its exceptions for
                            // duplicate or ongoing notifications reach the outer catch, so nothing
                            // is sent.
                            String[] strings = parseNotificationText(notification);
                            name = strings[0];
                            context = strings[1];
                        } else if( type == 9 ){
                            if (((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)) {
                                Log.e("NncMService", "retue的消息   notification =" + notification.tickerText.toString());
                                return;
                            }
                            CharSequence title = (CharSequence) notification.extras.get(Notification.EXTRA_TITLE);
                            if (title != null) {
                                name = title.toString();
                            } else {
                                name = s;
                            }
                            CharSequence text = (CharSequence) notification.extras.get(Notification.EXTRA_TEXT);
                            if (text != null) {
                                context = text.toString();
                            } else {
                                CharSequence[] textLines = (CharSequence[]) notification.extras.get(Notification.EXTRA_TEXT_LINES);
                                if (textLines != null && textLines.length > 1) {
                                    context = textLines[textLines.length - 1].toString();
                                }
                            }

                            // 同一应用的相同内容不重复推送
                            if(lastTextByPackage.get(packageNames) != null && lastTextByPackage.get(packageNames).equals( name + context )){
                                return;
                            }
                            // The stored value is name and context joined, e.g. "Bob" and "hi"
                            // give "Bobhi". The check above compares against this same joined
                            // string.
                            lastTextByPackage.put( packageNames.toString(), name+context );
                        }else {
                            // Fallback split: with no colon, types 3 and 7 are dropped, while
                            // other types take the whole text as the name and leave the message
                            // empty.
                            if (username_endIndex == -1) {
                                if (type == 3 || type == 7) {
                                    return;
                                } else {
                                    username_endIndex = s.length();
                                }
                            }
                            name = s.substring(0, username_endIndex);
                            // The message is taken only when characters follow the colon, so
                            // "Bob:" yields empty text.
                            if (username_endIndex + 1 < s.length()) {
                                context = s.substring(username_endIndex + 1, s.length());
                            }
                        }
                    }
                    Log.d("NncMService", "s=" + s + "  name :  " + name + "   context:" + context);

                    // Every branch that reaches this point sends the same way: to the device when
                    // it is connected, and always to the target handler with the type in arg1.
                    if( BleManager3.getInstance().getProxy().isConnected() ) {
                        BleManager3.getInstance().getSender().sendSms(DateUtils.currentMillis(), name, context, (byte) type);
                    }
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("context", context);
                    msg.setData(bundle);
                    msg.arg1 = type;
                    msg.what = "k7_message_push".hashCode();
                    BleManager3.getInstance().getTargetHandler().sendMessage(msg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.d("NncMService", "文字解析错误：" + e.toString());
            }
        }

    }

    @Override
    public void onInterrupt() {
        System.out.println("-----------interrupt");
    }

    /**
     * 辅助功能已经开启
     */
    @Override
    public void onServiceConnected() {
        System.out.println("----------connect");
        // The service receives only notification state changes. Events are delivered after a 100
        // ms timeout following the latest event of that type.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.notificationTimeout = 100;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;// 反馈方式
        setServiceInfo(info);

    }

    /**
     * Returns true only when accessibility is enabled and this service's component appears in the
     * colon-separated ENABLED_ACCESSIBILITY_SERVICES list, compared case-insensitively. In
     * "p/a.B:p/com...NncMService", the match is found on the second entry.
     */
    public static boolean isServiceEnabled(Context ctx) {
        int accessibilityEnabled = 0;
        // The component id is built from the app package and this class's full name, so it must be
        // kept in step if the class moves or is renamed.
        String accessibilityFeatureName = ctx.getPackageName() + "/com.sydatix.activity.account.accountk3.NncMService";
        boolean accessibilityFound = false;
        try {
            // A missing ACCESSIBILITY_ENABLED setting leaves the value at 0, which makes the
            // method return false without reading the service list.
            accessibilityEnabled = Settings.Secure.getInt(ctx.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) {
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(ctx.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(accessibilityFeatureName)) {
                        accessibilityFound = true;
                        break;
                    }
                }
            }
        }
        return accessibilityFound;
    }
}
