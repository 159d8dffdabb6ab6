/*
 * Server stand-in (test scope): the wire helpers of the stand-in camera service. Reads a SOAP 1.1
 * request (action + one child per property), reads the request XML the app builds with
 * WebParamWraper (<root><alias><field>..</field></alias></root>, XStream writes '_' in a field
 * name as "__"), and writes the reply XML (<root><code/><message/>...</root>) and its SOAP envelope.
 */
package stubs.server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses text with the JDK DOM parser and, at each level, takes the first element child, throwing
 * IllegalArgumentException if there is none; parseSoap parses with namespaces on and keys by local
 * name, while requestFields parses with namespaces off and keys by raw node name. Reply escapes
 * each value into a single builder, and toString adds the closing root tag on every call, so each
 * open() must be matched by end() before the reply is read.
 */
final class Wire {

    private Wire() {
    }

    /** A SOAP request: the action's element name and its properties. */
    static final class Call {
        String action;
        final Map<String, String> props = new LinkedHashMap<String, String>();

        String prop(String name) {
            String v = props.get(name);
            return v == null ? "" : v;
        }
    }

    static Call parseSoap(String body) throws Exception {
        Element envelope = parse(body, true);
        Element soapBody = firstChild(envelope);
        Element action = firstChild(soapBody);
        Call call = new Call();
        call.action = action.getLocalName();
        for (Node n = action.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                call.props.put(n.getLocalName(), n.getTextContent());
            }
        }
        return call;
    }

    /**
     * The fields of a WebParamWraper request: children of the element inside <root>, names with
     * XStream's "__" turned back into '_'.
     */
    static Map<String, String> requestFields(String xml) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Element bean = firstChild(parse(xml, false));
        for (Node n = bean.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                fields.put(n.getNodeName().replace("__", "_"), n.getTextContent());
            }
        }
        return fields;
    }

    static String soapReply(String action, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + action + "Response xmlns=\"http://tempuri.org/\"><" + action + "Result>"
                + escape(text)
                + "</" + action + "Result></" + action + "Response></soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static Element parse(String xml, boolean namespaces) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(namespaces);
        Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        return d.getDocumentElement();
    }

    private static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element inside <" + e.getNodeName() + ">");
    }

    /**
     * The reply XML: <root><code>..</code><message>..</message> then the added elements.
     * Names are written as XStream reads them ('_' as "__").
     */
    static final class Reply {
        private final StringBuilder b = new StringBuilder();

        Reply(String code, String message) {
            b.append("<root>");
            add("code", code).add("message", message);
        }

        Reply add(String name, Object value) {
            String tag = name.replace("_", "__");
            b.append('<').append(tag).append('>').append(escape(value == null ? null : String.valueOf(value)))
                    .append("</").append(tag).append('>');
            return this;
        }

        /** Opens an element that holds others, e.g. a <row>; close it with end(). */
        Reply open(String name) {
            b.append('<').append(name).append('>');
            return this;
        }

        Reply end(String name) {
            b.append("</").append(name).append('>');
            return this;
        }

        @Override
        public String toString() {
            return b.toString() + "</root>";
        }
    }
}
