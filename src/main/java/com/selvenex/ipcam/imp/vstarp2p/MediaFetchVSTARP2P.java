/*
 * Gives VSTAR P2P cameras their own type, reusing MediaFetchRayCommP2P's choice between
 * distribution and DDNS connection.
 */
package com.selvenex.ipcam.imp.vstarp2p;

import android.os.Handler;
import android.view.SurfaceView;

import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.p2p.MediaFetchRayCommP2P;

/**
 * VSTAR cameras over P2P (link type 3): connected as MediaFetchRayCommP2P does.
 */
public class MediaFetchVSTARP2P extends MediaFetchRayCommP2P {

	public MediaFetchVSTARP2P(Handler handler, SurfaceView surface, VideoInfo vi) {
		super(handler, surface, vi);
	}
}
