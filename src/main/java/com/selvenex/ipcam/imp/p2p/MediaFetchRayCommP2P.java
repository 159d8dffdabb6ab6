/*
 * Chooses how a P2P connection is opened, leaving the stream loop and all operations to
 * MediaFetchRayComm.
 */
package com.selvenex.ipcam.imp.p2p;

import android.os.Handler;
import android.view.SurfaceView;

import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.huiyan.MediaFetchRayComm;

/**
 * RAYCOMM cameras over P2P (link type 2). A VideoInfo marked for the distribution server
 * (MediaFetchFactory.makeP2PDistributeMeidaFetch) connects through it; otherwise as
 * MediaFetchRayComm does.
 */
public class MediaFetchRayCommP2P extends MediaFetchRayComm {

	public MediaFetchRayCommP2P(Handler handler, SurfaceView surface, VideoInfo vi) {
		super(handler, surface, vi);
	}

	@Override
	protected long connect() {
		// The distribution call takes no channel, so the channel is passed only on the plain DDNS
		// path through super.connect().
		if (vi.GetDistributeType()) {
			return opencamerabyDistribute(vi.getDdnsServer(), vi.getDdnsname(), vi.getUsername(),
					vi.getPassword(), 0);
		}
		return super.connect();
	}
}
