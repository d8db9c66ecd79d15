// Stand-in for kSOAP2's org.ksoap2.HeaderProperty (no registry here serves ksoap2-android):
// one HTTP request header, written from this project's callers.
package org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
