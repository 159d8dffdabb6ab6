/*
 * Makes the app's HTTP calls in three ways: a hand-built SOAP 1.1 POST whose reply is parsed with
 * DOM for one result element, a GET read whole as text, and an httpclient GET that hands back the
 * open response. The first two use HttpURLConnection and disconnect in finally. Failures are
 * printed and become null, so callers test only for null. query builds encoded query strings, and
 * escape makes text fit for XML content and attributes.
 */
package com.seldeno.homeca.common.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * HTTP client of the app: SOAP 1.1 calls of the .asmx services and plain GETs. Every failure
 * gives null.
 */
public class WebServiceHelper {

	/**
	 * Milliseconds, used for both the connect and read timeouts of the HttpURLConnection calls.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Calls the SOAP 1.1 operation action of namespace (which ends with "/") at url, one child
	 * element per entry of props, and returns the text of the reply's &lt;actionResult&gt;.
	 */
	public static String callWebService(String url, String namespace, String action,
			HashMap<String, Object> props) {
		HttpURLConnection conn = null;
		try {
			// The envelope is plain text; for action "Login" with props {user: "a&b"}, the body
			// element becomes <Login xmlns="..."><user>a&amp;b</user></Login>.
			StringBuilder body = new StringBuilder();
			body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
					.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
					.append("<soap:Body>")
					.append('<').append(action).append(" xmlns=\"").append(escape(namespace)).append("\">");
			// Only the values are escaped; keys and action go in as they are, so they must be
			// valid XML names. HashMap iteration decides the order of the child elements.
			if (props != null) {
				for (Map.Entry<String, Object> e : props.entrySet()) {
					body.append('<').append(e.getKey()).append('>')
							.append(escape(String.valueOf(e.getValue())))
							.append("</").append(e.getKey()).append('>');
				}
			}
			body.append("</").append(action).append('>')
					.append("</soap:Body></soap:Envelope>");
			// The bytes are made first so that their exact length is known for fixed-length
			// streaming.
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// Namespace and action are joined with nothing between them and quoted, e.g. "urn:x/"
			// and "Login" give "urn:x/Login" in quotes.
			conn.setRequestProperty("SOAPAction", "\"" + namespace + action + "\"");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 gives null without the body being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness lets the lookup below match the result element by its local name
			// in any namespace.
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream in = conn.getInputStream();
			Document doc;
			try {
				doc = db.parse(in);
			} finally {
				in.close();
			}
			// The element sought is named action plus "Result", e.g. LoginResult; only the first
			// match counts, and its whole text content, nested text included, is returned.
			NodeList nl = doc.getElementsByTagNameNS("*", action + "Result");
			if (nl.getLength() == 0)
				return null;
			return nl.item(0).getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * GETs url with the given request headers (may be null) and returns the body as UTF-8 text;
	 * null unless the reply is 200.
	 */
	public static String httpGet(String url, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet())
					conn.setRequestProperty(e.getKey(), e.getValue());
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// Reads 4 KB at a time to the end of the stream and decodes once at the end, so a
				// multi-byte character split between two reads stays whole.
				while ((n = in.read(buf)) != -1)
					bos.write(buf, 0, n);
				return new String(bos.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * GETs url (params, if any, appended as a query string) with httpclient (system proxy
	 * settings honoured) and returns the open response for the caller to read; null unless the
	 * reply is 200, or 206 for a range asked in the headers.
	 */
	public static HttpResponse httpGetRes(String url, Map<String, String> headers,
			Map<String, String> params) {
		try {
			// Appends with "?", or with "&" when url already has a query: "/p?a=1" with {b: "x y"}
			// gives "/p?a=1&b=x+y".
			if (params != null && !params.isEmpty())
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query(params);
			HttpGet get = new HttpGet(url);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet())
					get.addHeader(e.getKey(), e.getValue());
			}
			// Plain http only: httpclient's SSL socket factory can't load beside the platform's own
			// org.apache.http.conn.ssl classes (android-all), so the default manager isn't built.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			// A new client with a single-connection manager is built on every call.
			CloseableHttpClient client = HttpClients.custom().useSystemProperties()
					.setConnectionManager(new BasicHttpClientConnectionManager(registry)).build();
			CloseableHttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			// Any other status closes both the response and the client here, since the caller gets
			// nothing to close.
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				response.close();
				client.close();
				return null;
			}
			// From here the caller owns the response and must consume and close it.
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Joins the params as key=value pairs separated by "&", each part URL-encoded as UTF-8 form
	 * text; a null value gives an empty value, e.g. {a: null} gives "a=".
	 */
	private static String query(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters with entities, so the text can stand in element
	 * content or in a double-quoted attribute; "a<b" becomes "a&lt;b".
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
