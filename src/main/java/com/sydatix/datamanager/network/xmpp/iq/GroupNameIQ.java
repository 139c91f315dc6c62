/*
 * Builds a SET query in the groupName namespace and parses its replies. parseIQ steps through pull
 * events until the closing query tag and tracks the latest start-tag name. Text under response is
 * parsed as JSON, unless IqRequestManager intercepts the namespace first, in which case parseIQ
 * returns at once. Code 0 calls sendDismiss, and any other code posts event 57 with no payload.
 * Both exits return an EmptyIQ.
 */
package com.sydatix.datamanager.network.xmpp.iq;

import android.util.Log;

import com.cymetro.common.event.EventPoster;
import com.sydatix.datamanager.network.xmpp.IqRequestManager;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GroupNameIQ extends QueryIQ implements IQProvider {
	public static String groupNameNamespace = "com.lvtech.groupName";

	public GroupNameIQ() {
		this.setType(Type.SET);
		this.setXmlns(groupNameNamespace);
	}

	@Override
	public CharSequence getChildElementXML() {
		return queryElement.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		Log.d("rd73", "group ceshi");
		boolean done = false;
		String uri = "";

		int eventType = parser.getEventType();
		while (!done) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				uri = parser.getName();
				break;
			case XmlPullParser.TEXT:
				if (uri != null && uri.equals("response")) {
					if (IqRequestManager.getInstance().interceptRequest(
							groupNameNamespace)) {
						return new EmptyIQ();
					}
					String xml = parser.getText();
					JSONObject json = new JSONObject(xml);
					int code = json.getInt("code");
					if (code == 0) {
						IqRequestManager.getInstance().sendDismiss();
					}else{
						EventPoster.postWhat(57, null);
					}
				}
				break;
			}

			// Ending only at the closing query tag leaves the parser on that tag when the loop
			// finishes normally.
			if (eventType == XmlPullParser.END_TAG
					&& "query".equals(parser.getName())) {
				done = true;
				break;
			} else {
				eventType = parser.next();
			}
		}
		return new EmptyIQ();
	}

}
