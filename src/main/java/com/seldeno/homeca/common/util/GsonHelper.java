/*
 * One Gson instance is built when the class loads and shared by every caller; Gson instances can
 * be used from several threads at once.
 */
package com.seldeno.homeca.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson set-up of the JSON services. Dates travel as "yyyy-MM-dd HH:mm:ss".
 */
public class GsonHelper {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	public static Gson getGson() {
		return gson;
	}
}
