/*
 * Declares a public empty class with only a no-argument constructor.
 */
package com.selvenex.ipcam;

/**
 * Base of an app's server settings (bean/HomecaServerConfig keeps its own as static members);
 * it adds nothing of its own.
 */
public class ServerConfig {

	public ServerConfig() {
	}
}
