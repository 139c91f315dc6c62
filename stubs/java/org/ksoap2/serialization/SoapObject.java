// Stand-in for ksoap2-android's SoapObject (not served by Maven Central): a named element with
// ordered properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Properties are reached by index only; the library's SoapObject can also find a property by its
 * name.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }
}
