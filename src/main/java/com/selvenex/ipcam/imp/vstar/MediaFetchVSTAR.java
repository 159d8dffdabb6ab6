/*
 * Gives VSTAR cameras their own type; connection, stream and every operation are inherited
 * unchanged from MediaFetchRayComm.
 */
package com.selvenex.ipcam.imp.vstar;

import android.os.Handler;
import android.view.SurfaceView;

import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.huiyan.MediaFetchRayComm;

/**
 * VSTAR cameras (factory type 3, DDNS type "VSTAR"): the same com.avd SDK calls as MediaFetchRayComm.
 */
public class MediaFetchVSTAR extends MediaFetchRayComm {

	public MediaFetchVSTAR(Handler handler, SurfaceView surface, VideoInfo vi) {
		super(handler, surface, vi);
	}
}
