// Stand-in for kSOAP2's HttpTransportSE: writes the envelope as a SOAP 1.1 request, POSTs it to
// the URL and, with debug set, keeps the response body in responseDump.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    public boolean debug;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Unlike kSOAP2, which parses the reply into the envelope's bodyIn and returns the response
     * headers, this returns nothing and keeps the reply only in responseDump, and only when debug
     * is set.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
            throws IOException {
        SoapObject body = (SoapObject) envelope.bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace()))
                .append("\">");
        writeProperties(xml, body);
        xml.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        for (HeaderProperty header : headers) {
            // A header without a value is not sent.
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        if (status >= 400) {
            throw new IOException("HTTP " + status + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            String response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (debug) {
                responseDump = response;
            }
        }
    }

    private static void writeProperties(StringBuilder xml, KvmSerializable object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo info = new PropertyInfo();
            object.getPropertyInfo(i, null, info);
            Object value = object.getProperty(i);
            // Elements get no xsi:type attribute here, whereas kSOAP2 writes one for each property
            // unless the envelope sets implicitTypes.
            xml.append('<').append(info.name).append('>');
            if (value instanceof KvmSerializable) {
                writeProperties(xml, (KvmSerializable) value);
            } else if (value != null) {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(info.name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
