/*
 * Turns a camera into its share text and holds no state of its own; AndroidAnnotations creates it
 * as an @EBean.
 */
package com.seldeno.homeca.common.module;

import com.seldeno.homeca.common.bean.CameraInfo;

import org.androidannotations.annotations.EBean;

/**
 * Builds the text a camera is shared by (the WeChat reply's extInfo).
 */
@EBean
public class ShareHelper {

	public ShareHelper() {
	}

	/**
	 * "&lt;device number&gt;:&lt;server&gt;:&lt;NVR channels&gt;", the form
	 * CodeScanResultHelper.scanResult reads back: "CAM0001:media.host:0" gives
	 * {"CAM0001", "0", "media.host"}.
	 */
	public String getShareCamera(CameraInfo cameraInfo) {
		String camerain = cameraInfo.getCamerain();
		int colon = camerain.indexOf(':');
		// Takes all text after the first ':' as the channel count, or "0" when there is none;
		// camerain must not be null.
		String channels = colon < 0 ? "0" : camerain.substring(colon + 1);
		// A null server becomes empty, so "NVR01:8" with no server gives "NVR01::8".
		String server = cameraInfo.getCameraserverurl() == null ? "" : cameraInfo.getCameraserverurl();
		return cameraInfo.getRealCamerain() + ":" + server + ":" + channels;
	}
}
