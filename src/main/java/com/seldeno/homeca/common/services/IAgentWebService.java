/*
 * Every method answers with a ServiceResult. Its resultCode gives the outcome, msg the server's
 * message, and returnData the method's data as its comment states. Because returnData is typed
 * only as Object, callers cast it to the type named for that method and should read it only on OK.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.bean.DelCameraParam;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.bean.User;

/**
 * The camera service (CamService.asmx) of one agent.
 */
public interface IAgentWebService {

	/**
	 * Gives the object the agent whose camera service it calls; unlike the other service
	 * interfaces, the setter is named setmAgent.
	 */
	void setmAgent(Agent agent);

	/** Binds a camera to the user; OK leaves the camera's server in device.getDdns(). */
	ServiceResult bindDevice(Context ctx, Device device);

	/** Puts a new camera in place of an old one; OK leaves its server in cd.getServerurl(). */
	ServiceResult changeDevice(Context ctx, ChangeDevice cd);

	/** returnData on OK: a Map with "list" = List&lt;CrmData&gt;. */
	ServiceResult getCrmList();

	/** returnData on OK: a WrapCameraInfo. */
	ServiceResult queryCameraInfo(Context ctx, QueryCameraInfo query);

	/** Sets a new password with a code sent by SMS. */
	ServiceResult changePassword(Context ctx, ChangePassword cp);

	/**
	 * Removes the camera that the param describes.
	 */
	ServiceResult delCamera(Context ctx, DelCameraParam param);

	/** returnData on OK: the camera's order number (String). */
	ServiceResult queryCameraCrmno(Context ctx, String camerain, String agentid, String usercelid);

	/** returnData on OK: List&lt;CameraInfo&gt;. */
	ServiceResult getCameraList(User user, CameraInfo.CameraType type);

	/** Sends a code by SMS (registration, activation or unbinding, by the request's type). */
	ServiceResult getRegCode(Context ctx, GetRegCode request);

	/** Sends a password reset code by SMS. */
	ServiceResult getResetCode(Context ctx, String cellPhone);

	/**
	 * Registers a new account from the RegUser data.
	 */
	ServiceResult regUser(Context ctx, RegUser regUser);

	/** Activates the phone for IMEI login; returnData on OK: an IMEI handed out, or "". */
	ServiceResult regImeiLogin(Context ctx, String tel, String code, String imei);

	/** Unbinds a camera with a code sent by SMS. */
	ServiceResult unregDevice(UnregDeviceParam param);
}
