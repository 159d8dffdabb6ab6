package com.seldeno.homeca.common.module;

public class CodeScanResultHelper {

	/**
	 * Splits scanned text into {id, flag, host}, starting with the whole text, "0" and "".
	 * "cid=ABC&ddns=h" gives {ABC, 0, h}; "ABC:h:1" gives {ABC, 1, h}.
	 */
	public static String[] scanResult(String scanBar) {
		String[] result = new String[] { scanBar, "0", "" };
		if (scanBar != null) {
			String[] strs;
			int posCid = scanBar.indexOf("cid=");
			if (posCid >= 0) {
				// Splitting on both = and & puts keys at even indexes and values at odd ones.
				strs = scanBar.substring(posCid).split("[=&]");
				if (strs.length > 1 && strs[0].equals("cid")) {
					result[0] = strs[1];
				}
				if (strs.length > 3 && strs[2].equals("ddns")) {
					result[2] = strs[3];
				}
			} else {
				strs = scanBar.split(":");
				if (strs.length >= 2) {
					result[0] = strs[0];
					result[2] = strs[1];
				}
				if (strs.length >= 3) {
					result[1] = strs[2];
				}
			}
		}
		return result;
	}

}
