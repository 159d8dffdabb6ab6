/*
 * Chooses which MediaFetch subclass to build for a camera. It picks first by link type, then by
 * factory type id for local links, or by the type string for unrecognised link types. Each method
 * returns null when vi is null or when no case matches, so callers must check the result. The two
 * P2P helpers set a flag on the caller's VideoInfo before constructing, changing that shared
 * object.
 */
package com.selvenex.ipcam;

import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.selvenex.ipcam.imp.huiyan.MediaFetchHY;
import com.selvenex.ipcam.imp.huiyan.MediaFetchRayComm;
import com.selvenex.ipcam.imp.p2p.MediaFetchRayCommP2P;
import com.selvenex.ipcam.imp.tykd.MediaFetchSHDY;
import com.selvenex.ipcam.imp.vstar.MediaFetchVSTAR;
import com.selvenex.ipcam.imp.vstarp2p.MediaFetchVSTARP2P;

public abstract class MediaFetchFactory
{
	public  static  MediaFetch  makeMeidaFetch(Handler handler, SurfaceView surface, VideoInfo vi)
    {
        MediaFetch mf = null;
        if( vi != null )
        {
        	// Example: linkTypeId 1 with factoryTypeId 3 yields MediaFetchVSTAR. Ids 4 and 5 only
        	// log and leave mf null, as does any id above 6.
        	if(vi.getLinkTypeId() == 1)//local
        	{
	        	if(vi.getFactoryTypeId() == 1)//RAYCOMM
	        	{
	        		Log.v("MF","MediaFetchRayComm");
	        		mf = new MediaFetchRayComm(handler,surface,vi);
	        	}
	        	else if(vi.getFactoryTypeId() == 2)//HY
	        	{
        			Log.v("MF","MediaFetchHY");
	        		mf = new MediaFetchHY(handler, surface,vi);
	        	}
	        	else if(vi.getFactoryTypeId() == 3)//VSTAR
	        	{
        			Log.v("MF","MediaFetchVSTAR");
	        		mf = new MediaFetchVSTAR(handler,surface,vi);
	        	}
	        	else if(vi.getFactoryTypeId() == 4)//PSD
	        	{
        			Log.v("MF","MediaFetchPSD");
	        	}
	        	else if(vi.getFactoryTypeId() == 5)//HYHIS
	        	{
        			Log.v("MF","MediaFetchHyHis");
	        	}
	        	else if(vi.getFactoryTypeId() == 6)//SHDYHIS
	        	{
        			Log.v("MF","MediaFetchSHDY");
	        		mf = new MediaFetchSHDY(handler,surface,vi);
	        	}
        	}
        	else if(vi.getLinkTypeId() == 2)
        	{
    			// Link type 2 ignores the factory id and always uses the RayComm P2P client.
    			Log.v("MF","MediaFetchRayCommP2P");
    			mf = new MediaFetchRayCommP2P(handler,surface,vi);
        	}
        	else if(vi.getLinkTypeId() == 3)			//set it vstar p2p modle
        	{
        			Log.v("MF","MediaFetchVSTARP2P");
        			mf = new MediaFetchVSTARP2P(handler,surface,vi);
        	}
        	else// DDNS
        	{
        			// Any link type other than 1, 2 or 3 lands here, including the default 0 of a
        			// VideoInfo whose link type was never set. The string compare is
        			// case-sensitive, and null, PSD, HY_H or any other string leaves mf null.
        			if( vi.getType() == null ); //null
        			else if( "HY".equals(vi.getType()) )
		        	{
		        		mf = new MediaFetchHY(handler, surface,vi);
		        	}
        			else if( "PSD".equals(vi.getType()) )
		           	{
        			}
        			else if( "VSTAR".equals(vi.getType()) )
		           	{
		        			mf = new MediaFetchVSTAR(handler,surface,vi);
		           	}
		        	else if( "RAYCOMM".equals(vi.getType()) )
		           	{
		        		   mf = new MediaFetchRayComm(handler,surface,vi);
		        	}
		        	else if( "HY_H".equals(vi.getType()) )
		           	{
		           	}
        	}
        }
        return mf;
    }
	
	public  static  MediaFetch  makeP2PMeidaFetch(Handler handler, SurfaceView surface, VideoInfo vi)
	{
			MediaFetch mf = null;
	    	if( vi != null )
	        {
		        	Log.v("MF","MediaFetchRayCommP2P");
		        	// Set before construction so the client sees it. The flag stays set on vi
		        	// afterwards, and the distribute flag keeps whatever value it had.
		        	vi.setConnectMode(true);
		        	mf = new MediaFetchRayCommP2P(handler,surface,vi);
	        }
	        return mf;
	}

	public  static  MediaFetch  makeP2PDistributeMeidaFetch(Handler handler, SurfaceView surface, VideoInfo vi)
	{
			MediaFetch mf = null;
	    	if( vi != null )
	        {
		        	Log.v("MF","MediaFetchRayCommP2PDistribute");
		        	// Same pattern, but marks the distribute type; the local-connect flag is not
		        	// reset.
		        	vi.SetDistributeType(true);
		        	mf = new MediaFetchRayCommP2P(handler,surface,vi);
	        }
	        return mf;
	}
}
