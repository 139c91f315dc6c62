/*
 * Builds a SET query in the group namespace and also parses replies in that namespace. parseIQ
 * walks pull events until the closing query tag and remembers the latest start-tag name. Text
 * under a response tag is parsed as JSON. A code of 0 calls sendDismiss on IqRequestManager, and
 * other codes do nothing. Both exits return an EmptyIQ.
 */
package com.sydatix.datamanager.network.xmpp.iq;

import android.util.Log;

import com.sydatix.datamanager.network.xmpp.IqRequestManager;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GroupIQ extends QueryIQ implements IQProvider {
	public static String groupNamespace = "com.lvtech.group";

	public GroupIQ() {
		this.setType(Type.SET);
		this.setXmlns(groupNamespace);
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
					// Interception is checked before the text is read, so an intercepted reply
					// returns at once without parsing or dismissing.
					if (IqRequestManager.getInstance().interceptRequest(
							groupNamespace)) {
						return new EmptyIQ();
					}
					String xml = parser.getText();
					JSONObject json = new JSONObject(xml);
					int code = json.getInt("code");
					if (code == 0) {
						IqRequestManager.getInstance().sendDismiss();
					}
				}
				break;
			}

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
