/*
 * Plain holder of the parsed readconf fields in reply order; the fields are public and stay null
 * until set.
 */
package com.seldeno.homeca.common.module;

/**
 * A camera's own configuration as it answers "readconf" (result:server:port:uid:user:password:circle).
 */
public class CameraConfig {
	public String server;
	public String port;
	public String uid;
	public String user;
	public String password;
	public String circle;

	public CameraConfig() {
	}
}
