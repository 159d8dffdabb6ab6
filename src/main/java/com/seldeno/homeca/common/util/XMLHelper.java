/*
 * Wraps one XStream set up for UTF-8 DOM parsing, which turns objects into single-line XML and XML
 * back into objects.
 */
package com.seldeno.homeca.common.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.StringWriter;

/**
 * One XStream per request/reply. The DOM driver needs no parser jar beyond the platform's; the
 * default name coding stays (a "_" in a field name is written "__"). Reading accepts the app's
 * own types.
 */
public class XMLHelper {

	private final XStream xstream;

	public XMLHelper() {
		xstream = new XStream(new DomDriver("UTF-8"));
		// The "**" wildcard covers every subpackage; a class outside it makes fromXML throw.
		xstream.allowTypesByWildcard(new String[] { "com.seldeno.homeca.**" });
	}

	public XStream getXstream() {
		return xstream;
	}

	/**
	 * The object as XML without indentation or line breaks, and without an XML declaration.
	 */
	public String toXMLCompact(Object obj) {
		StringWriter sw = new StringWriter();
		xstream.marshal(obj, new CompactWriter(sw));
		return sw.toString();
	}

	public Object fromXML(String xml) {
		// Returns a new object of the type that the root element names; the caller casts it.
		return xstream.fromXML(xml);
	}
}
