/*
 * Gives SHDY cameras their own type; connection, stream and operations all come unchanged from
 * MediaFetchRayComm.
 */
package com.selvenex.ipcam.imp.tykd;

import android.os.Handler;
import android.view.SurfaceView;

import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.huiyan.MediaFetchRayComm;

/**
 * SHDY cameras (factory type 6): the same com.avd SDK calls as MediaFetchRayComm.
 */
public class MediaFetchSHDY extends MediaFetchRayComm {

	public MediaFetchSHDY(Handler handler, SurfaceView surface, VideoInfo vi) {
		super(handler, surface, vi);
	}
}
