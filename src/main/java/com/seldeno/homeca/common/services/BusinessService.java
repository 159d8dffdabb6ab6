/*
 * Calls the business service by HTTP POST. Each public method fills an ordered field map, putting
 * the business session first for calls made after login, and passes it with an operation name to
 * call. call form-encodes the fields, posts them, and turns the JSON reply into a ServiceResult2
 * with Gson. Methods that return more than a string pass a TypeToken so that Gson builds the right
 * data type. call catches every Exception, so every failure comes back as Code -1.
 */
package com.seldeno.homeca.common.services;

import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.seldeno.homeca.common.bean.HomecaServerConfig;
import com.seldeno.homeca.common.bean.OrderInfo;
import com.seldeno.homeca.common.bean.ServicePlansGroup;
import com.seldeno.homeca.common.bean.ServicePlansProvince;
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.util.GsonHelper;
import com.seldeno.homeca.gd.HomecaApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the business ("industry") service at HomecaServerConfig.getUrl(): each operation is a
 * POST of form fields (UTF-8) to &lt;url&gt;/&lt;operation&gt;, answered with the JSON
 * {"Code":n,"Msg":"...","Data":...}; Code 0 = done, other codes are the service's statuses, -1 =
 * the service was not reached. Calls made after the business login carry its session id.
 */
public class BusinessService {

	/**
	 * Thirty seconds, used as both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	/** What the login gives: the session, the payment accounts and the plans orders can take. */
	public static class Login {
		public String SessionId;
		public String PayMethod;
		public String BestPayAccount;
		public String AliPayAccount;
		public String WeiXinAccount;
		public List<ServicePlansGroup> Groups;
		public List<ServicePlansProvince> Provinces;
	}

	/** One page of a search (pages count from 1). */
	public static class Page<T> {
		public int PageCount;
		public List<T> Rows;
	}

	public static ServiceResult2<Login> login(String phone, String password) {
		// LinkedHashMap keeps the fields in insertion order, so the body lists them in the order
		// they are put.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("phone", phone);
		fields.put("password", password);
		// The anonymous TypeToken subclass keeps the generic type ServiceResult2<Login> for Gson,
		// which erasure would otherwise lose.
		return call("login", fields, new TypeToken<ServiceResult2<Login>>() {
		}.getType());
	}

	/** Sends an SMS code to the phone; type "1" to register, "2" to reset the password. */
	public static ServiceResult2<String> getCode(String phone, String type) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("phone", phone);
		fields.put("type", type);
		return call("getCode", fields);
	}

	/** Registers a business user; photo is a JPEG of the work card (may be null). */
	public static ServiceResult2<String> register(String name, String unit, String province,
			String phone, String code, byte[] photo) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("name", name);
		fields.put("unit", unit);
		fields.put("province", province);
		fields.put("phone", phone);
		fields.put("code", code);
		// NO_WRAP keeps the Base64 text on one line; a null photo is sent as an empty field.
		fields.put("photo", photo == null ? "" : Base64.encodeToString(photo, Base64.NO_WRAP));
		return call("register", fields);
	}

	/** Sets a new password with an SMS code of type "2". */
	public static ServiceResult2<String> resetPassword(String phone, String code, String password) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("phone", phone);
		fields.put("code", code);
		fields.put("password", password);
		return call("resetPassword", fields);
	}

	public static ServiceResult2<String> changePassword(String oldPassword, String newPassword) {
		// withSession puts sessionid first; form sends a null business session as an empty value.
		Map<String, String> fields = withSession();
		fields.put("oldpassword", oldPassword);
		fields.put("newpassword", newPassword);
		return call("changePassword", fields);
	}

	/** Sets the payment accounts and the pay method ("1" = BestPay). */
	public static ServiceResult2<String> modifyPayInfo(String bestPay, String aliPay, String weiXin,
			String payMethod) {
		Map<String, String> fields = withSession();
		fields.put("bestpay", bestPay);
		fields.put("alipay", aliPay);
		fields.put("weixin", weiXin);
		fields.put("paymethod", payMethod);
		return call("modifyPayInfo", fields);
	}

	/**
	 * Places an order of count cameras for the customer's phone; level "1" = a province plan,
	 * "2" = a group plan; date yyyy-M-d.
	 */
	public static ServiceResult2<String> insertOrder(String customer, String plan, String level,
			String count, String date) {
		Map<String, String> fields = withSession();
		// insertOrder and modifyOrder share putOrder, so both send the same five order fields
		// after the session, with modifyOrder's id placed before them.
		putOrder(fields, customer, plan, level, count, date);
		return call("insertOrder", fields);
	}

	public static ServiceResult2<String> modifyOrder(String id, String customer, String plan,
			String level, String count, String date) {
		Map<String, String> fields = withSession();
		fields.put("id", id);
		putOrder(fields, customer, plan, level, count, date);
		return call("modifyOrder", fields);
	}

	public static ServiceResult2<String> deleteOrder(String id) {
		Map<String, String> fields = withSession();
		fields.put("id", id);
		return call("deleteOrder", fields);
	}

	/** The user's orders dated from start to stop (yyyy-MM-dd, null = open), one page. */
	public static ServiceResult2<Page<OrderInfo>> searchOrders(String start, String stop, int page) {
		// search builds the same session, date and page fields for both order searches; only the
		// operation name and the row type differ.
		return call("searchOrders", search(start, stop, page),
				new TypeToken<ServiceResult2<Page<OrderInfo>>>() {
				}.getType());
	}

	/** The user's follow-up orders (cancelled ones left out), as searchOrders. */
	public static ServiceResult2<Page<TraceOrderInfo>> searchTraceOrders(String start, String stop,
			int page) {
		return call("searchTraceOrders", search(start, stop, page),
				new TypeToken<ServiceResult2<Page<TraceOrderInfo>>>() {
				}.getType());
	}

	private static Map<String, String> withSession() {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("sessionid", HomecaApplication.instance.getBussinessSession());
		return fields;
	}

	private static void putOrder(Map<String, String> fields, String customer, String plan,
			String level, String count, String date) {
		fields.put("customer", customer);
		fields.put("plan", plan);
		fields.put("level", level);
		fields.put("count", count);
		fields.put("date", date);
	}

	private static Map<String, String> search(String start, String stop, int page) {
		Map<String, String> fields = withSession();
		fields.put("start", start);
		// A null start or stop reaches the service as an empty value.
		fields.put("stop", stop);
		fields.put("page", String.valueOf(page));
		return fields;
	}

	private static ServiceResult2<String> call(String operation, Map<String, String> fields) {
		// Operations whose Data is plain text use this overload with ServiceResult2<String>.
		return call(operation, fields, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	private static <T> ServiceResult2<T> call(String operation, Map<String, String> fields, Type type) {
		ServiceResult2<T> sr = new ServiceResult2<T>();
		// Stays -1 unless a reply is parsed: a non-200 status, an exception or an empty body all
		// return this result.
		sr.setCode(-1);
		HttpURLConnection conn = null;
		try {
			// The body is encoded before connecting because setFixedLengthStreamingMode needs its
			// exact byte length; for example, "phone=a+b&type=1" is 16 bytes.
			byte[] data = form(fields).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(HomecaServerConfig.getUrl() + "/" + operation).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Only status 200 is read; any other status returns the -1 result without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return sr;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				// The whole body is read before parsing and decoded as UTF-8. A JSON reply
				// replaces sr, so Code then comes from the service.
				ServiceResult2<T> reply = GsonHelper.getGson().fromJson(new String(bos.toByteArray(), "UTF-8"), type);
				if (reply != null) {
					sr = reply;
				}
			} finally {
				// The stream is closed even when Gson throws. The exception is then caught below,
				// and the -1 result is returned.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early return for a non-200 status.
				conn.disconnect();
			}
		}
		return sr;
	}

	private static String form(Map<String, String> fields) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values are URL-encoded in UTF-8 and joined with '&'. For example, phone "a
			// b" and type "1" give "phone=a+b&type=1", and a null value becomes an empty one.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
