/*
 * Plain static fields; Command sends versionCode and versionName with its requests.
 */
package com.seldeno.homeca.common.services;

/**
 * The app's version, as the manifest gives it (versionCode 1, versionName "1.0").
 */
public class DatabaseHelper {
	public static int versionCode = 1;
	public static String versionName = "1.0";
}
