// Stand-in for kSOAP2's SoapObject: a function call element in its namespace whose added
// properties are written in order as its child elements.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject implements KvmSerializable {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    @Override
    public Object getProperty(int index) {
        return values.get(index);
    }

    @Override
    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = names.get(index);
        // Here a null value leaves the type null, whereas kSOAP2's addProperty records
        // PropertyInfo.OBJECT_CLASS for it.
        info.type = values.get(index) == null ? null : values.get(index).getClass();
    }

    @Override
    public void setProperty(int index, Object value) {
        values.set(index, value);
    }
}
