// Stand-in for kSOAP2's SoapSerializationEnvelope: holds the request body that HttpTransportSE
// writes as a SOAP 1.1 envelope.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public Object bodyOut;
    public boolean dotNet;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
