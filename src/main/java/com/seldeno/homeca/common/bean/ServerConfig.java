/*
 * Shares one base URL string for image downloads; interface fields are implicitly public static
 * final.
 */
package com.seldeno.homeca.common.bean;

public interface ServerConfig {
	public static final String imageServer = "http://www.icons.example/Download/Icon/";
}
