/*
 * Talks to two back ends and reports every call as a ServiceResult holding a TaskResult code, a
 * message and returnData. Drive calls go through drive(), which builds a query URL with the shared
 * static authToken last and reads the XML reply into the class it is given. Order calls go through
 * order(), which sends a SOAP action and reads the JSON reply with Gson into the given generic
 * type. getTokenByAcc has to succeed first, because every later drive call sends whatever token it
 * last stored, and an empty one before that.
 */
package com.seldeno.homeca.common.tianyicloud;

import com.seldeno.homeca.common.bean.CloudCamera;
import com.seldeno.homeca.common.bean.CloudSms;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ICloudStorage;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.GsonHelper;
import com.seldeno.homeca.common.util.WebServiceHelper;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the cloud drive and of the cloud order service.
 * Drive: http://cloud.service.example/api/&lt;call&gt;?&lt;params&gt;&amp;accessToken=&lt;authToken&gt;,
 * the reply XML read with simple-xml; a refusal is an HTTP error with
 * &lt;error&gt;&lt;code/&gt;&lt;message/&gt;&lt;/error&gt; (401: no valid token).
 * Orders: SOAP actions of http://cloud.service.example/CloudService.asmx, the reply JSON
 * {Code (0 = done), Msg, Data}.
 */
public class TianyiCloudService implements ICloudStorage {
	private static final String DRIVE = "http://cloud.service.example/api/";
	private static final String ORDER = "http://cloud.service.example/CloudService.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Milliseconds, applied separately to connecting and to each read of a drive call.
	 */
	private static final int TIMEOUT = 30000;

	/** The drive token of the last account asked for, sent with every drive call. */
	public static String authToken = "";

	@Root(name = "token")
	static class Token {
		@Text
		String value;
	}

	/**
	 * Both children are optional so that an error body missing one still reads; a missing message
	 * leaves the result's msg null.
	 */
	@Root(name = "error")
	static class DriveError {
		@Element(name = "code", required = false)
		String code;
		@Element(name = "message", required = false)
		String message;
	}

	public TianyiCloudService() {
	}

	/** Gets a drive token for the account ("&lt;cloudAcc&gt;@189.cn") into authToken. */
	public ServiceResult getTokenByAcc(String acc) {
		// A LinkedHashMap keeps the parameters in the order they are put, which is the order
		// drive() writes them into the query string.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("account", acc);
		ServiceResult sr = drive("GET", "getTokenByAcc", params, null, Token.class);
		// The token is replaced only on success; a failed call leaves the previous token in place
		// for later drive calls.
		if (sr.getResultCode() == TaskResult.OK) {
			authToken = ((Token) sr.getReturnData()).value;
			sr.setReturnData(null);
		}
		return sr;
	}

	/** returnData: SearchFileList. */
	public ServiceResult searchFiles(SearchFileCondition c) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("folderId", String.valueOf(c.getFolderId()));
		// Null fields are left out because drive() URL-encodes every value, and URLEncoder.encode
		// throws on null.
		if (c.getFileName() != null)
			params.put("fileName", c.getFileName());
		// The numeric and boolean fields always go out as decimal text or "true"/"false"; for
		// example, folderId 0 is sent as folderId=0.
		params.put("fileType", String.valueOf(c.getFileType()));
		params.put("mediaType", String.valueOf(c.getMediaType()));
		params.put("iconOption", String.valueOf(c.getIconOption()));
		if (c.getOrderBy() != null)
			params.put("orderBy", c.getOrderBy());
		params.put("descending", String.valueOf(c.isDescending()));
		params.put("pageNum", String.valueOf(c.getPageNum()));
		params.put("pageSize", String.valueOf(c.getPageSize()));
		return drive("GET", "searchFiles", params, null, SearchFileList.class);
	}

	/**
	 * returnData: FileDownloadUrl, a link that needs no token. shortUrl (callers pass false) is not
	 * sent: the drive gives one form of link.
	 */
	public ServiceResult getFileDownloadUrl(long fileId, boolean shortUrl) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("fileId", String.valueOf(fileId));
		return drive("GET", "getFileDownloadUrl", params, null, FileDownloadUrl.class);
	}

	/**
	 * Makes (or finds) the folders of relativePath under parentFolderId (the drive's root when
	 * null), then folderName inside them. returnData: the last one, an EdriveFolder.
	 */
	public ServiceResult createFolder(Long parentFolderId, String relativePath, String folderName) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (parentFolderId != null)
			params.put("parentFolderId", String.valueOf(parentFolderId));
		if (relativePath != null)
			params.put("relativePath", relativePath);
		if (folderName != null)
			params.put("folderName", folderName);
		// An empty body rather than null makes drive() open an output stream with a fixed length
		// of 0, so the POST goes out with a zero Content-Length.
		return drive("POST", "createFolder", params, new byte[0], EdriveFolder.class);
	}

	/** Sends the local file's bytes with the HTTP method given ("PUT"). returnData: EdriveFile. */
	public ServiceResult uploadSmallFile(UploadFile uf, String method) {
		byte[] data;
		try {
			// The whole file is read into memory before the call, and readAll closes the stream. A
			// missing or unreadable file ends here as IO_ERROR with the exception's message, and
			// no request is made.
			data = readAll(new FileInputStream(new File(uf.getLocalPath())));
		} catch (IOException e) {
			e.printStackTrace();
			ServiceResult sr = new ServiceResult();
			sr.setResultCode(TaskResult.IO_ERROR);
			sr.setMsg(e.getMessage());
			return sr;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("parentFolderId", String.valueOf(uf.getParentFolderId()));
		params.put("fileName", uf.getFileName());
		return drive(method, "uploadSmallFile", params, data, EdriveFile.class);
	}

	/** Sends an SMS code to the phone userid for createCloud. */
	public ServiceResult getSmsCode(String userid) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("userid", userid);
		// The anonymous TypeToken subclass keeps the generic argument at run time, so Gson reads
		// Data as a String here.
		return order("GetSmsCode", props, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	/** Opens the cloud service of camera cameraId for the phone userid, with its SMS code. */
	public ServiceResult createCloud(String userid, String cameraId, String smsCode, String type) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("userid", userid);
		props.put("cameraId", cameraId);
		props.put("smsCode", smsCode);
		props.put("type", type);
		return order("CreateCloud", props, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	/** Orders plan type for the camera on the phone tel, which gets an SMS to confirm it. */
	public ServiceResult createcloudv2(String tel, String camerain, String type) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("tel", tel);
		props.put("camerain", camerain);
		props.put("type", type);
		return order("CreateCloudV2", props, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	/** returnData: CloudSms, how the user's order of the camera is confirmed. */
	public ServiceResult getcloudopensms(String username, String camerain) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("username", username);
		props.put("camerain", camerain);
		return order("GetCloudOpenSms", props, new TypeToken<ServiceResult2<CloudSms>>() {
		}.getType());
	}

	@Override
	public ServiceResult getCloudStateByUser(String username) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("username", username);
		return order("GetCloudStateByUser", props, new TypeToken<ServiceResult2<List<CloudCamera>>>() {
		}.getType());
	}

	@Override
	public ServiceResult getCloudStateByDevice(String camerain) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("camerain", camerain);
		return order("GetCloudStateByDevice", props, new TypeToken<ServiceResult2<CloudCamera>>() {
		}.getType());
	}

	/** One SOAP call of the order service; Data becomes returnData. */
	private ServiceResult order(String action, HashMap<String, Object> props, Type type) {
		ServiceResult sr = new ServiceResult();
		String text = WebServiceHelper.callWebService(ORDER, NAMESPACE, action, props);
		if (text == null) {
			sr.setResultCode(TaskResult.IO_ERROR);
			sr.setMsg(noReply());
			return sr;
		}
		try {
			ServiceResult2<?> r = GsonHelper.getGson().fromJson(text, type);
			// Code 0 maps to OK, and any other code, for example 1, to FAILED; Msg and Data are
			// copied in both cases, so a failed call can still carry data.
			sr.setResultCode(r.getCode() == 0 ? TaskResult.OK : TaskResult.FAILED);
			sr.setMsg(r.getMsg());
			sr.setReturnData(r.getData());
		} catch (JsonParseException e) {
			e.printStackTrace();
			sr.setResultCode(TaskResult.FAILED);
			sr.setMsg(noReply());
		}
		return sr;
	}

	/** One drive call; the reply XML read as type becomes returnData. */
	private ServiceResult drive(String method, String call, Map<String, String> params, byte[] body,
			Class<?> type) {
		ServiceResult sr = new ServiceResult();
		HttpURLConnection conn = null;
		try {
			// For getFileDownloadUrl with fileId 42 this builds DRIVE +
			// "getFileDownloadUrl?fileId=42&accessToken=" + the encoded token. Every parameter
			// ends with '&', so accessToken is always last.
			StringBuilder url = new StringBuilder(DRIVE).append(call).append('?');
			for (Map.Entry<String, String> e : params.entrySet()) {
				url.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
			url.append("accessToken=").append(URLEncoder.encode(authToken == null ? "" : authToken, "UTF-8"));
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				// Fixed-length streaming sends the body's exact length and writes it without
				// buffering it again inside the connection.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			// Below 400 the body is read from the normal stream; from 400 on it is read from the
			// error stream, which holds the error XML. Both are decoded as UTF-8.
			String text = new String(readAll(status < 400 ? conn.getInputStream() : conn.getErrorStream()), "UTF-8");
			Persister persister = new Persister();
			if (status == HttpURLConnection.HTTP_OK) {
				// Non-strict reading skips elements and attributes the class does not declare, so
				// extra fields in a reply do not fail the call.
				sr.setReturnData(persister.read(type, text, false));
				sr.setResultCode(TaskResult.OK);
			} else {
				sr.setMsg(persister.read(DriveError.class, text, false).message);
				// 401 maps to AUTH_ERROR so callers can tell a token refusal from other refusals,
				// which map to FAILED.
				sr.setResultCode(status == HttpURLConnection.HTTP_UNAUTHORIZED ? TaskResult.AUTH_ERROR : TaskResult.FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setResultCode(TaskResult.IO_ERROR);
			sr.setMsg(noReply());
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return sr;
	}

	/**
	 * Reads the stream to its end in 4096-byte chunks and closes it in every case, so callers hand
	 * the stream over and must not reuse it.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String noReply() {
		return HomecaApplication.instance.getString(R.string.cloud_no_reply);
	}
}
