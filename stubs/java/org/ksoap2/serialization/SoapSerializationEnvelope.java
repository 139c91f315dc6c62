// Stand-in for ksoap2-android's SoapSerializationEnvelope (not served by Maven Central): writes the
// body object as SOAP 1.1 XML and reads the reply's first body element back as a SoapObject.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * Never read here, while ksoap2 uses it to namespace the properties it writes.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String write() {
        SoapObject o = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        sb.append("<n0:").append(o.getName()).append(" xmlns:n0=\"").append(o.getNamespace()).append("\">");
        for (int i = 0; i < o.getPropertyCount(); i++) {
            sb.append('<').append(o.getPropertyName(i)).append('>')
                    .append(escape(String.valueOf(o.getProperty(i))))
                    .append("</").append(o.getPropertyName(i)).append('>');
        }
        sb.append("</n0:").append(o.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    public void parse(byte[] xml) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            Node body = doc.getElementsByTagNameNS(ENV, "Body").item(0);
            Element reply = firstElement(body);
            if (reply == null) {
                throw new IOException("no SOAP body");
            }
            // A SOAP Fault element is read as a plain SoapObject, while ksoap2 sets bodyIn to a
            // SoapFault.
            SoapObject in = new SoapObject(reply.getNamespaceURI(), reply.getLocalName());
            for (Node n = reply.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    // Each property is the String text of one child, with nested elements
                    // flattened, while ksoap2 yields SoapPrimitive leaves and nested SoapObjects.
                    in.addProperty(n.getLocalName() != null ? n.getLocalName() : n.getNodeName(), n.getTextContent());
                }
            }
            bodyIn = in;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
