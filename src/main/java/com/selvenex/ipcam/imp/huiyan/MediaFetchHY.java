/*
 * Gives HY cameras their own type; connection, stream and every operation are inherited unchanged
 * from MediaFetchRayComm.
 */
package com.selvenex.ipcam.imp.huiyan;

import android.os.Handler;
import android.view.SurfaceView;

import com.selvenex.ipcam.VideoInfo;

/**
 * HY cameras (factory type 2, DDNS type "HY"): the same com.avd SDK calls as MediaFetchRayComm.
 */
public class MediaFetchHY extends MediaFetchRayComm {

	public MediaFetchHY(Handler handler, SurfaceView surface, VideoInfo vi) {
		super(handler, surface, vi);
	}
}
