// Stand-in for kSOAP2's org.ksoap2.SoapEnvelope: only the SOAP version constant that the
// project names.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
