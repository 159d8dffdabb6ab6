/*
 * Performs a login by plain HTTP GET. The caller's URL is extended with the current user's session
 * id, username, URL-encoded password and agent id, and the request is sent through
 * WebServiceHelper.httpGet. Only a null response or an encoding failure marks
 * SECURITYLOGIN_FAILED; a non-null response leaves RESULT as this method found it.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.common.util.WebServiceHelper;
import com.seldeno.homeca.gd.HomecaApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 获取Session之后，后续的登录将不再请求WEBServices，而是直接以http的get方式
 * 登录，具体方式是：http://host:port/sp?session=xxxx&userid=xxx&pwd=xxx&agentid=xxx
 * 
 */
public class SecurityLoginTask extends GenericTask {
	private static final String TAG = "SecurityLoginTask";
	private String url;
	public SecurityLoginTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		if (Util.isConnect(context)) {
			url = (String) params.get("url");
			try {
				User user = HomecaApplication.instance.getCurrentUser();
				// Every part is appended with '&', so the given url must already carry a query
				// string; only the password is form-encoded as UTF-8.
				url = url + "&session=" + user.getSessionid() + "&userid="
						+ user.getUsername() + "&pwd="
						+ URLEncoder.encode(user.getPassword(), "utf-8")
						+ "&agentid=" + user.getAgentid();
				if (WebServiceHelper.httpGet(url, null) == null)
					taskResult.putSerializable("RESULT", TaskResult.SECURITYLOGIN_FAILED);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				taskResult.putSerializable("RESULT", TaskResult.SECURITYLOGIN_FAILED);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
