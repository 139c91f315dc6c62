/*
 * Base for namespaced query IQs: it keeps a query XmlElement, serialized without an XML
 * declaration. Subclasses fill it through addElement and return it from getChildElementXML.
 */
package com.sydatix.datamanager.network.xmpp.iq;

import com.cymetro.common.support.XmlElement;

import org.jivesoftware.smack.packet.IQ;

public class QueryIQ extends IQ
{
	protected String xmlns;

	protected XmlElement queryElement = new XmlElement("query");
	
	public QueryIQ()
	{
		queryElement.setOmitDeclaration(true);
	}

	public void setXmlns(String xmlns)
	{
		// The namespace is kept in three places: this field, an attribute on the query element,
		// and the IQ's default xmlns.
		this.xmlns = xmlns;
		queryElement.addAttribute(null, "xmlns", xmlns);
		setDefaultXmlns(xmlns);
	};

	@Override
	public String getXmlns() {
		return xmlns;
	}
	
	protected void addElement(String name, String value)
	{
		XmlElement element = new XmlElement(name);
		// Removal runs before any add, so a null value adds nothing and only removes.
		queryElement.removeChild(element);
		if (value != null) {
			queryElement.addChild(element);
			element.setText(value);
		} 
	}

	@Override
	public CharSequence getChildElementXML() 
	{
		return null;
	}
}
