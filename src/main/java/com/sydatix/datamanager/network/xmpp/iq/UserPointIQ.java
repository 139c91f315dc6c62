/*
 * A SET query in the userpoint namespace with one type child holding the given string; the
 * no-argument constructor sets neither the type nor the namespace.
 */
package com.sydatix.datamanager.network.xmpp.iq;

public class UserPointIQ extends QueryIQ
{
	public UserPointIQ()
	{
		super();
	}
	public UserPointIQ(String type)
	{
		super();
		this.setType(Type.SET);
		this.setXmlns("com.lvtech.userpoint");
		addElement("type",type);
	}
	@Override
	public CharSequence getChildElementXML()
	{
		return queryElement.toString();
	}

}
