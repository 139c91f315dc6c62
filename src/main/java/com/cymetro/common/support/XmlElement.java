/*
 * Builds an in-memory XML tree and serializes it with Android's XmlPullParser serializer. Each
 * element holds a name, attributes, optional text and child elements. writeTo emits an element and
 * recurses depth-first into its children, and toString wraps that in a document written to a
 * string. Equality looks only at name and namespace.
 */
package com.cymetro.common.support;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XmlElement {

    private String name;
    private List<Namespace> namespaces = new ArrayList<XmlElement.Namespace>();
    private List<XmlElement> children = new ArrayList<XmlElement>();
    private List<Attribute> attributes = new ArrayList<Attribute>();
    private String text;

    private boolean omitDeclaration;
    private boolean indent;
    private String namespace;

    public XmlElement(String name) {
        this.name = name;
    }


    public void addChild(XmlElement child) {
        children.add(child);
    }

    public boolean removeChild(XmlElement child) {
        return children.remove(child);
    }

    public void addAttribute(String namespace, String name, String value) {
        attributes.add(new Attribute(namespace, name, value));
    }

    public void setText(String text) {
        this.text = text;
    }

    protected void writeTo(XmlSerializer serializer) throws IOException {
        // Prefixes are declared before startTag so they bind on this element. Attributes are
        // written before any text or child because the serializer accepts attributes only directly
        // after startTag.
        for (Namespace namespace : namespaces) {
            serializer.setPrefix(namespace.prefix, namespace.uri);
        }
        serializer.startTag(namespace, name);
        for (Attribute attribute : attributes) {
            serializer.attribute(attribute.namespace, attribute.name, attribute.value);
        }
        // Text is emitted before the children, so in mixed content the text always comes first.
        if (text != null) {
            serializer.text(text);
        }
        for (XmlElement child : children) {
            child.writeTo(serializer);
        }
        serializer.endTag(namespace, name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XmlElement that = (XmlElement) o;

        // Children, attributes and text are not compared, so removeChild removes the first child
        // whose name and namespace match, even if its content differs.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (namespace != null ? !namespace.equals(that.namespace) : that.namespace != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal elements always get equal hash
        // codes.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (namespace != null ? namespace.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String result = "";
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            // The declaration names utf-8 with no standalone attribute and is skipped when
            // omitDeclaration is true.
            if (!omitDeclaration) serializer.startDocument("utf-8", null);
            if (indent)
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            this.writeTo(serializer);
            serializer.endDocument();
            result = writer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setOmitDeclaration(boolean omitDeclaration) {
        this.omitDeclaration = omitDeclaration;
    }

    /**
     * A null namespace writes an unqualified attribute.
     */
    public static class Attribute {
        public final String namespace;
        public final String name;
        public final String value;

        public Attribute(String namespace, String name, String value) {
            this.namespace = namespace;
            this.name = name;
            this.value = value;
        }
    }

    public static class Namespace {
        public String prefix;
        public String uri;
    }
}
