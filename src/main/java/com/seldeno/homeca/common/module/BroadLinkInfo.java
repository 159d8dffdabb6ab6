/*
 * Serializable holder of an integer status and temperature, with no accessors declared.
 */
package com.seldeno.homeca.common.module;

import java.io.Serializable;

public class BroadLinkInfo implements Serializable {

	// SerialVersionUID
	private static final long serialVersionUID = -4800888085410238567L;

	private int status;
	private int temperature;
}
