// Stand-in for the SAP server (SAP itself can't be had here): a small HTTP server on 127.0.0.1
// that answers the four RFC functions the library calls over SOAP, computed from the request and
// the records in sap-data.txt. Under /sapservice it plays the sign-in gateway and answers 401 to
// requests without a PD-H-SESSION-ID cookie.
package sap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SapStandIn {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String RFC = "urn:sap-com:document:sap:rfc:functions";
    private static final String PATH = "/sap/bc/soap/rfc";

    private static HttpServer server;
    private static final List<String[]> records = new ArrayList<String[]>();
    private static final Set<String> issued = new HashSet<String>();
    private static long lastDocument = 5000000000L;

    /** Starts the server once and points the library's server settings at it. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get("stubs/test/sap/sap-data.txt"))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                records.add(line.split("\\|", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> answer(exchange, false));
        server.createContext("/sapservice" + PATH, exchange -> answer(exchange, true));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mobileERPAPI.server.int", base);
        System.setProperty("mobileERPAPI.server.ext", base + "/sapservice");
    }

    private static void answer(HttpExchange exchange, boolean gateway) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        int status = 200;
        String body = "";
        if (gateway && (cookie == null || !cookie.contains("PD-H-SESSION-ID="))) {
            status = 401;
        } else {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
                body = respond(request);
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized String respond(Document request) {
        Node call = request.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
        while (call.getNodeType() != Node.ELEMENT_NODE) {
            call = call.getNextSibling();
        }
        String function = call.getLocalName();
        StringBuilder out = new StringBuilder();
        if ("BAPI_DELIVERY_GETLIST".equals(function)) {
            out.append("<ET_DELIVERY_ITEM>");
            for (String[] record : find("delivery", "VBELN", text(call, "DELIV_NUMB_LOW"))) {
                out.append("<item>").append(fields(record, false)).append("</item>");
            }
            out.append("</ET_DELIVERY_ITEM>");
        } else if ("BAPI_PO_GETDETAIL1".equals(function)) {
            List<String[]> found = find("po", "PO_NUMBER", text(call, "PURCHASEORDER"));
            // An unknown order gives the header with every field empty.
            String[] header = found.isEmpty() ? find("po", null, null).get(0) : found.get(0);
            // Only POHEADER is returned. BAPI_PO_GETDETAIL1 in SAP also returns tables such as
            // POITEM and RETURN, and RETURN carries the error for an unknown order.
            out.append("<POHEADER>").append(fields(header, found.isEmpty())).append("</POHEADER>");
        } else if ("WS_DELIVERY_UPDATE".equals(function)) {
            String delivery = text(call, "DELIVERY");
            boolean unknown = find("delivery", "VBELN", delivery).isEmpty();
            boolean again = !unknown && !issued.add(strip(delivery));
            out.append(flag("EF_ERROR_ANY_0", unknown || again))
                    .append(flag("EF_ERROR_IN_INTERFACE_0", unknown))
                    .append(flag("EF_ERROR_IN_GOODS_ISSUE_0", again));
        } else if ("ZBAPI_GOODSMVT_CREATE".equals(function)) {
            boolean posted = !find("po", "PO_NUMBER", text(call, "PO_NUMBER")).isEmpty()
                    && quantity(text(call, "ENTRY_QNT")) > 0;
            out.append("<MATERIALDOCUMENT>").append(posted ? String.valueOf(++lastDocument) : "")
                    .append("</MATERIALDOCUMENT>");
        } else {
            throw new IllegalArgumentException("unknown function " + function);
        }
        return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\"><SOAP-ENV:Body><rfc:" + function
                + ".Response xmlns:rfc=\"" + RFC + "\">" + out + "</rfc:" + function
                + ".Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /** The records of a kind whose field has the value, leading zeros aside; all of them for a null field. */
    private static List<String[]> find(String kind, String field, String value) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] record : records) {
            if (record[0].equals(kind) && (field == null || strip(value).equals(strip(field(record, field))))) {
                found.add(record);
            }
        }
        return found;
    }

    private static String field(String[] record, String name) {
        for (int i = 1; i < record.length; i++) {
            if (record[i].startsWith(name + "=")) {
                return record[i].substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String fields(String[] record, boolean empty) {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < record.length; i++) {
            int equals = record[i].indexOf('=');
            String name = record[i].substring(0, equals);
            out.append('<').append(name).append('>').append(empty ? "" : record[i].substring(equals + 1))
                    .append("</").append(name).append('>');
        }
        return out.toString();
    }

    private static String flag(String name, boolean set) {
        return "<" + name + ">" + (set ? "X" : "") + "</" + name + ">";
    }

    private static String text(Node call, String name) {
        NodeList nodes = ((Element) call).getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static String strip(String id) {
        return id.replaceFirst("^0+", "");
    }

    private static double quantity(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
