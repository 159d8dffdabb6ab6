/*
 * The one-key share flow calls onShare for each platform before sending, and the share parameters
 * are changed in place.
 */
package com.seldeno.homeca.common.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Fits the recommendation to the platform it goes to: a platform shares the text only, so the
 * link is added to the text when the text does not carry it yet.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String url = paramsToShare.getTitleUrl();
		String text = paramsToShare.getText();
		// Example: text "Try it" with link U becomes "Try it U"; a null text becomes just U; a
		// text that already contains U is left as it is.
		if (url != null && (text == null || !text.contains(url))) {
			paramsToShare.setText(text == null ? url : text + " " + url);
		}
	}
}
