// Stand-in for kSOAP2's PropertyInfo: the name and type that a KvmSerializable gives a property.
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object type;
}
