/*
 * Builds a SET query in the userservice namespace and parses its replies. parseIQ steps through
 * pull events until the closing query tag and tracks the latest start-tag name. Text under type is
 * parsed as an integer. Text under response is parsed as JSON with a required code field, unless
 * IqRequestManager intercepts the namespace first. Both exits return an EmptyIQ.
 */
package com.sydatix.datamanager.network.xmpp.iq;

import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UserServiceIQ extends QueryIQ implements IQProvider {
	public static String userServiceNamespace = "com.lvtech.userservice";

	public UserServiceIQ() {
		this.setType(Type.SET);
		this.setXmlns(userServiceNamespace);
	}

	@Override
	public CharSequence getChildElementXML() {
		return queryElement.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		Log.d("rd73", "UserService");
		boolean done = false;
		String uri = "";

		int eventType = parser.getEventType();
		while (!done) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				uri = parser.getName();
				break;
			case XmlPullParser.TEXT:
				if (uri.equals("type")){
					String type = parser.getText();
					// Non-numeric type text throws NumberFormatException out of parseIQ.
					int inttype = Integer.parseInt(type);
				}
				if (uri != null && uri.equals("response")) {
					if (com.sydatix.datamanager.network.xmpp.IqRequestManager.getInstance()
							.interceptRequest(userServiceNamespace)) {
						return new EmptyIQ();
					}
					String xml = parser.getText();
					JSONObject json = new JSONObject(xml);
					int code = json.getInt("code");
					// sendDismiss runs whatever the code is, and a missing code throws before it
					// is reached.
					com.sydatix.datamanager.network.xmpp.IqRequestManager.getInstance().sendDismiss();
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
