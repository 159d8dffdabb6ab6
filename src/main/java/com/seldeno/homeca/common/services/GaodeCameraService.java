/*
 * Sends through Command.call, so it uses the center endpoint, but it sends no session properties.
 */
package com.seldeno.homeca.common.services;

import com.seldeno.homeca.common.bean.GaodeCameraUpdateParam;
import com.seldeno.homeca.common.util.GsonHelper;

import java.util.HashMap;

/**
 * The map position of cameras, kept by the center's camera service.
 */
public class GaodeCameraService {

	/** Sends the camera's position (JSON of the param) to the center; 1 = stored. */
	public static int updateCaodeCameras(GaodeCameraUpdateParam param) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("data", GsonHelper.getGson().toJson(param));
		// The reply code is parsed directly, so a code that is not an integer throws
		// NumberFormatException to the caller instead of becoming -1 as in Command.
		return Integer.parseInt(Command.call("UpdateGaodeCamera", props).code);
	}
}
