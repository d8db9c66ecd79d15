/*
 * Turns a SOAP response string into rows by evaluating an XPath expression repeatedly against one
 * rewindable reader. parse first counts matches by probing indexed paths. For each match it then
 * reads the element's children, either into one new row per child element or into copies of a
 * filter template. The result holds one row list per match, or null when nothing matched or
 * evaluation threw.
 */
package com.allevel.mobileERPAPI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathParser {
    /**
     * Clones each row array, so filling column 2 for one match never writes into the caller's
     * filter or into the rows of earlier matches; the strings themselves stay shared.
     */
    private static List<String[]> dupList(List<String[]> list) {
        List<String[]> copy = new LinkedList<String[]>();
        for (int i = 0; i < list.size(); i++) {
            copy.add(list.get(i).clone());
        }
        return copy;
    }

    @SuppressLint("DefaultLocale")
    @TargetApi(8)
    public static Vector<List<String[]>> parse(String xml, String xpath, List<String[]> filter) {
        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();
        // Resolves the SOAP and RFC prefixes used in callers' XPath expressions; the three
        // function prefixes map to one namespace, and any other prefix gets the empty namespace.
        xPath.setNamespaceContext(new NamespaceContext() {
            public Iterator getPrefixes(String namespaceURI) {
                return null;
            }

            public String getPrefix(String namespaceURI) {
                return "";
            }

            public String getNamespaceURI(String prefix) {
                if (prefix == null)
                    throw new NullPointerException("null prefix");
                else if ("SOAP-ENC".equals(prefix))
                    return "http://schemas.xmlsoap.org/soap/encoding/";
                else if ("SOAP-ENV".equals(prefix))
                    return "http://schemas.xmlsoap.org/soap/envelope/";
                else if ("m".equals(prefix))
                    return "urn:sap-com:document:sap:rfc:functions";
                else if ("urn".equals(prefix))
                    return "urn:sap-com:document:sap:rfc:functions";
                else if ("rfc".equals(prefix))
                    return "urn:sap-com:document:sap:rfc:functions";
                else
                    return "";
            }
        });

        List<String[]> list = null;
        try {
            // The XML parser closes its reader after each query: this one stays open.
            Reader reader = new StringReader(xml) {
                @Override
                public void close() {
                }
            };
            InputSource source = new InputSource(reader);
            Node n;
            int i = 1;
            // Count matching nodes by probing xpath[1], xpath[2], ... until none is found
            do {
                String xql = xpath + "[" + (i++) + "]";
                // Each evaluate reads the whole StringReader, so it is rewound to the start before
                // every query (its close() does nothing, so reset() still works).
                reader.reset();
                n = (Node) xPath.evaluate(xql, source, XPathConstants.NODE);
            } while (n != null);
            // Trace: with two matches the probes stop at [3] with i at 4, and the post-decrement
            // leaves 3, so j runs over 1 and 2. With no match i ends at 1, the loop is skipped and
            // the empty vector returns null.
            if (i-- <= 1) return null;
            Vector<List<String[]>> v = new Vector<List<String[]>>();
            for (int j = 1; j < i; j++) {
                list = null;
                if (filter != null) {
                    String xql = xpath + "[" + j + "]";
                    reader.reset();
                    NodeList nl = (NodeList) xPath.evaluate(xql, source, XPathConstants.NODESET);
                    if (nl == null) continue;
                    Node node = nl.item(0).getFirstChild();
                    // Column 0 of each filter row names a child element; column 2 is overwritten
                    // with the text of that child's first child, or empty when it has none. Rows
                    // with no matching child keep the template's column 2.
                    list = dupList(filter);
                    while (node != null) {
                        for (String[] s : list) {
                            if (s[0].equals(node.getNodeName())) {
                                s[2] = node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue();
                            }
                        }
                        node = node.getNextSibling();
                    }
                } else {
                    String xql = xpath + "[" + j + "]";
                    reader.reset();
                    NodeList nl = (NodeList) xPath.evaluate(xql, source, XPathConstants.NODESET);
                    if (nl == null) continue;
                    list = new LinkedList<String[]>();
                    Node node = nl.item(0).getFirstChild();
                    while (node != null) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            // Without a filter each child element becomes a row of name, name and
                            // text, so columns 0 and 1 are equal; text and other non-element
                            // children are skipped.
                            String[] s = {node.getNodeName(), node.getNodeName(), node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue()};
                            list.add(s);
                        }
                        node = node.getNextSibling();
                    }
                }
                if (list != null) {
                    v.add(list);
                    list = null;
                }
            }
            return v.size() == 0 ? null : v;
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
