/*
 * An IQ with no child element: getChildElementXML returns getBody, which always returns null.
 */
package com.sydatix.datamanager.network.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;

public class EmptyIQ extends IQ
{
	
	
	
	public EmptyIQ()
	{
		super();
	}

	@Override
	public CharSequence getChildElementXML() 
	{
		return getBody();
	}

	public String getBody()
	{
		return null;
	}
}
