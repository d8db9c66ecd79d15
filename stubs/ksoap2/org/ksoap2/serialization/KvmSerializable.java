// Stand-in for kSOAP2's KvmSerializable: an object that serialises as one child element per
// property, named by getPropertyInfo.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    void setProperty(int index, Object value);
}
