/*
 * Requests a profile with a GET query in the vcard namespace and merges the reply with locally
 * stored data. parseIQ reads the JSON text inside the response tag; code 500 posts event 200007
 * and stores nothing. Otherwise it builds a UserInfo from result and keeps local phone, goals or
 * device binding where the local copy is newer or set. It then saves home page items, settings, K3
 * settings and units, and posts the merged user. Newer local data triggers server calls or upload
 * events; any exception is printed, and an EmptyIQ is returned either way.
 */
package com.sydatix.datamanager.network.xmpp.iq;

import android.text.TextUtils;
import android.util.Log;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.datamanager.control.FirstPageItemController;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.FirstPageItem;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.sql.Dao.UserInfoDao;
import com.sydatix.util.SettingsStore;

import java.util.Iterator;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class VCardIQ extends QueryIQ implements IQProvider {
	public static String vcardNamespace = "com.lvtech.vcard";

	public VCardIQ() {
		this.setType(Type.GET);
		this.setXmlns(vcardNamespace);
	}

	@Override
	public CharSequence getChildElementXML() {
		Log.d("rd62", queryElement.toString().toString());
		return queryElement.toString();
	}


	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		// Parsing and storage share this one try, so any exception stops the loop with later saves
		// skipped, and an EmptyIQ is still returned.
		try {
			boolean done = false;
			String uri = "";
			int eventType = parser.getEventType();
			Log.d("liu", parser.toString());
			while (!done) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 只记录 response 标签，其他标签不改变当前值
					String name = parser.getName();
					if (name.equals("response")) {
						uri = name;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:

					String xml = parser.getText();
					// uri starts empty, so text seen before any response tag is read but ignored.
					if (uri.equals("response")) {
						JSONObject json = new JSONObject(xml);

						if (json.getInt("code") == 500) {
							EventPoster.postWhat(200007, null);
							// This break leaves only the switch; the loop still advances the
							// parser afterwards.
							break;
						}

						// 下载个人信息
						UserInfo user = new UserInfo(new JSONObject(json.getString("result")));
						// Null when nothing is stored for this id, and then every local-wins
						// branch below is skipped.
						UserInfo oldUser = UserInfoDao.getInstance().findByUserId(user.getUserId());
						// the uploads the merge below starts are made in this user's name
						SettingsStore.getInstance().setUserId(user.getUserId());

						// Local wins only when strictly newer: local time 200 against server 100
						// keeps the local phone and pushes it to the server, while equal times
						// keep the server value.
						if (null != oldUser && oldUser.getLntUserPhoneUpdateTime() > user.getLntUserPhoneUpdateTime()) {
							user.setLntUserPhone(oldUser.getLntUserPhone());
							ServerApi.updateLntUserPhone(App.getInstance2(), user.getLntUserPhone());
						}
						// 运动目标为新
						if (null != oldUser && oldUser.getGoalUpdateTime() > user.getGoalUpdateTime()) {
							// The goals are copied from the local record together as one set, then
							// the merged user is posted on the event keyed by the hash of
							// needUse_sendGoal.
							user.setWorkoutGoals(oldUser.getWorkoutGoals());
							user.setStepsGoals(oldUser.getStepsGoals());
							user.setDistanceGoals(oldUser.getDistanceGoals());
							user.setActiveMinutesGoals(oldUser.getActiveMinutesGoals());
							user.setCaloriesGoals(oldUser.getCaloriesGoals());
							user.setEatenGoals(oldUser.getEatenGoals());
							user.setWaterDrankGoals(oldUser.getWaterDrankGoals());
							user.setSleepGoals(oldUser.getSleepGoals());
							user.setWeightGoals(oldUser.getWeightGoals());
							user.setCupVolume(oldUser.getCupVolume());

							user.setSkipRopeGoals(oldUser.getSkipRopeGoals());
							user.setSwimGoal(oldUser.getSwimGoal());
							user.setClimbStairGoals(oldUser.getClimbStairGoals());
							user.setWeightLiftingGoals(oldUser.getWeightLiftingGoals());
							user.setSitUpsGoals(oldUser.getSitUpsGoals());
							user.setRunGoals(oldUser.getRunGoals());

							EventPoster.postWhat(
									"needUse_sendGoal".hashCode(), user);
						} else {
							Log.d("liu", "已服务器为准，不需要上传  ");
						}
						// 服务器未记录设备绑定时以本地为准
						if (null != oldUser
								&& 0 != oldUser.getDevOwned()
								&& 0 == user.getDevOwned()) {
							// Only a zero server value counts as unrecorded; two different nonzero
							// values keep the server's.
							user.setDevOwned(oldUser.getDevOwned());
							ServerApi.updateDevOwnedQuiet(App.getInstance2(), oldUser
									.getDevOwned());
						}

						// 设置首页
						JSONObject fp = new JSONObject(json.getString("result"));
						// The homeConfig blanking applies only to the freshly built copy being
						// logged; fp is untouched.
						Log.d("liu", "去首页="+new JSONObject(json.getString("result")).put("homeConfig","" ));
						try {
							// optInt yields 0 when authenMsg is absent or not numeric, so 0 is
							// stored in that case.
							int authenMsg = fp.optInt("authenMsg");
							SettingsStore.getInstance().setAuthenMsg(authenMsg);
						} catch (Exception e) {
						}
						// getString throws if homeConfig is missing, which ends parsing through
						// the outer catch; values of 20 characters or fewer are skipped.
						if (!TextUtils
								.isEmpty(fp.getString("homeConfig"))
								&& fp.getString("homeConfig").length() > 20) {
							// Stays 0 if homeConfig has no numeric updateTime, so any positive
							// stored time then counts as a newer local page.
							long updateTime = 0;
							try {
								updateTime = new JSONObject(fp
										.getString("homeConfig"))
										.getLong("updateTime");
							} catch (JSONException e1) {
							}
							// Server newer: each key other than updateTime becomes a page item
							// built from its integer key and the whole result. A non-numeric key
							// throws NumberFormatException, which the inner catch does not take.
							// Equal times do nothing.
							if (updateTime > SettingsStore.getInstance()
									.getFirstPageUpdateTime()) {
								try {
									Iterator<String> keys = new JSONObject(fp
											.getString("homeConfig")).keys();
									while (keys.hasNext()) {
										String key = keys.next();
										if (!"updateTime".equals(key)) {
											FirstPageItemController
													.getInstance()
													.saveFirstPageItem(
															new FirstPageItem(Integer.parseInt(key),fp));
										}
									}
								} catch (JSONException e) {
								}
							} else if (updateTime < SettingsStore.getInstance().getFirstPageUpdateTime()) {
								// Local page newer: posts an event keyed by the hash of
								// needUse_sendFirstPage.
								EventMessage eventMessage = new EventMessage();
								eventMessage.what = "needUse_sendFirstPage".hashCode();
								EventPoster.post(eventMessage);
							}
						}
						// 设置
						SettingEntity setting = new SettingEntity(new JSONObject(json.getString("result")));
						SettingController.getInstance().saveSetting(setting);

						// K3设置
						K3SettingEntity oldK3Setting = K3SettingController
								.getInstance().getK3Setting(App.currentUserId());
						K3SettingEntity newK3Setting = new K3SettingEntity(user
								.getUserId(), fp, oldK3Setting);
						if (newK3Setting.isChanged()) {
							K3SettingController.getInstance().saveK3Setting(
									newK3Setting);
						}

						try {
							// A missing or malformed utilsSetting throws JSONException and goes to
							// the catch below, which stores default units.
							MyUtilsSetEntity utilSetServer = new MyUtilsSetEntity(new JSONObject(new JSONObject(json.getString("result")).getString("utilsSetting")));

							// A water unit of -1 sends the flow to the default branch.
							if (utilSetServer.getWaterUnit()!=-1){
								// Local units are looked up by the reply's userName, the same key
								// the server units are saved under.
								MyUtilsSetEntity utilSetLocal = MyUtilsSetController.getInstance().getMyUtilsSet(new JSONObject(json.getString("result")).getString("userName"));

								// Local time 300 against server 200 keeps local and posts
								// needUse_sendUtil; 300 against 300 does nothing. If there is no
								// local record or the server is newer, the server units are saved.
								if (null != utilSetLocal && utilSetLocal.getUpdateTime() >= utilSetServer.getUpdateTime()) {

									if (utilSetLocal.getUpdateTime() > utilSetServer.getUpdateTime()){
										EventMessage event = new EventMessage();
										event.what = "needUse_sendUtil".hashCode();
										EventPoster.post(event);
									}
								} else {
									utilSetServer.setUserId(new JSONObject(json.getString("result")).getString("userName"));
									MyUtilsSetController.getInstance().saveMyUtilsSet(utilSetServer);
								}

								if (null != utilSetLocal) {
									Log.d("liu",
											"utilLoc=" + utilSetLocal.toJson());
								}
							}else {
								// Defaults are units 1, 1 and 2 stamped with the current time,
								// saved and then announced with needUse_sendUtil.
								utilSetServer = new MyUtilsSetEntity();
								utilSetServer.setUserId(new JSONObject(json.getString("result")).getString("userName"));
								utilSetServer.setLengthUnit(1);
								utilSetServer.setWeigthUnit(1);
								utilSetServer.setWaterUnit(2);
								utilSetServer.setUpdateTime(DateUtils.currentMillis());
								MyUtilsSetController.getInstance().saveMyUtilsSet(utilSetServer);
								EventMessage event = new EventMessage();
								event.what = "needUse_sendUtil".hashCode();
								EventPoster.post(event);
							}
							Log.d("liu", "unit="
									+ new JSONObject(
											(new JSONObject(json
													.getString("result")))
													.getString("utilsSetting")));
						} catch (JSONException e) {
							// Same defaults as the -1 branch, so a malformed utilsSetting is
							// handled like one with water unit -1.
							MyUtilsSetEntity utilSetServer = new MyUtilsSetEntity();
							utilSetServer.setUserId(new JSONObject(json.getString("result")).getString("userName"));
							utilSetServer.setLengthUnit(1);
							utilSetServer.setWeigthUnit(1);
							utilSetServer.setWaterUnit(2);
							utilSetServer.setUpdateTime(DateUtils.currentMillis());
							MyUtilsSetController.getInstance().saveMyUtilsSet(utilSetServer);
							EventMessage event = new EventMessage();
							event.what = "needUse_sendUtil".hashCode();
							EventPoster.post(event);
						}
						// Stores the relation with a fixed 1 and the remark, see-me and shield
						// values taken from the reply.
						UserInfoProxy.getInstance()
								.saveRelation(user, 1, user.getRemarkName(),
										user.getIsSeeMe(), user.getShield());
						// Listeners get the merged user under the hash of the namespace string.
						EventPoster.postWhat(vcardNamespace.hashCode(), user);

						// timeRegist is read last; if it is missing, the exception reaches the
						// outer catch after everything above has been saved.
						SettingsStore.getInstance().setTimeRegist(fp.getLong("timeRegist"));

					}
					break;
				}

				// Leaving only at the closing query tag stops the parser on that tag when parsing
				// completes normally.
				if (eventType == XmlPullParser.END_TAG
						&& "query".equals(parser.getName())) {
					break;
				} else {
					eventType = parser.next();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new EmptyIQ();
	}
}
