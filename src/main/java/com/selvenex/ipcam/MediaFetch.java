/*
 * Base class for per-vendor camera clients, each running as its own Thread. The constructor stores
 * the UI Handler and the stream settings, and wraps a supplied SurfaceView in a MediaHandle.
 * Subclasses report progress back through the protected send helpers. Core operations such as
 * talk, audio, PTZ and presets are abstract, while the optional operations below default to 0 or
 * null, so a subclass overrides only what its device supports. The isRun flag is shared by the
 * error path and close().
 */
package com.selvenex.ipcam;

import android.os.Handler;
import android.view.SurfaceView;

import com.avd.dev;
import com.selvenex.ipcam.imp.MediaHandle;

public abstract class MediaFetch extends Thread
{
	protected Handler handler = null;
	protected MediaHandle mediaHandle = null;
	protected VideoInfo vi = null;
	/**
	 * Starts true in the constructor and is cleared by close() or by the first error report; after
	 * that, further errors are not sent.
	 */
	protected boolean isRun;
	
    public  MediaFetch( Handler handler,SurfaceView surface,VideoInfo vi)
    {
        this.handler = handler;
        // With a null surface no MediaHandle exists until setSurfaceView is called, so subclasses
        // may see mediaHandle as null.
        if( surface != null )
        	mediaHandle = new MediaHandle(surface);
        this.vi = vi;
        this.isRun  = true;
    }
    
    public void setSurfaceView( SurfaceView surface )
    {
    	// Retargets the existing MediaHandle when there is one, and otherwise creates it, which
    	// covers a constructor that was given a null surface.
    	if(mediaHandle != null)
    		mediaHandle.setSurfaceView(surface);
    	else
    		mediaHandle = new MediaHandle(surface);
    }
    
    public void setHandler(Handler handler)
    {
    	this.handler = handler;
    }
    
    /**
     * Errors go out as what=4 only while isRun is true, and isRun is cleared first, so at most one
     * error reaches the handler per run and none after close(). Non-errors go out as what=3 every
     * time. The handler must be non-null here because it is dereferenced without a check.
     */
    protected void sendMessage( boolean bError ,String msg )
    {
    	if( bError )
    	{
	    	if(isRun){
	    		isRun = false;
	    		handler.sendMessage(handler.obtainMessage(4,msg));
	    	}
    	}else{
    		handler.sendMessage(handler.obtainMessage(3,msg));
    	}
    }
    protected void sendConnectError()
    {
    	// Goes through the error path, so it is subject to the same one-shot isRun gate.
    	this.sendMessage(true, "连接失败，用户名密码错误或设备离线！");	
    }
    
    protected void sendStartPlay()
    {
    	// Sends what=1 with no payload and, unlike errors, ignores isRun.
    	handler.sendMessage(handler.obtainMessage(1));
    }
    
    abstract public int getSumSize();
    abstract public void startTalk();
    abstract public void sendTalkData(byte[] data);
    abstract public void endTalk();
    abstract public void ptzGo(int ptz);
    abstract public void startAudio();
    abstract public void endAudio();
    abstract public int getCameraDirection();
    abstract public void setCameraDirection(int dir);
    abstract public void snap();
    abstract public void preGo(int prenum );
    abstract public void preSet(int prenum);
    /**
     * The base version only clears isRun, which also suppresses later error reports; it does not
     * interrupt the thread.
     */
    public void close(){isRun=false;}
    public void snap(String path){

    }
    public void light(boolean flag){}
    public void aircondition(boolean flag){}
    public void curtain(int type){}
    
    /**
     * These connection and device-control methods return 0 or null unless a subclass overrides
     * them.
     */
    public long opencamerabyddns(String DDNSServerName,String DDNSName,String CameraName,String CameraPass,int nStreamType,int nStreamChannel)
    {return 0;}
    public long opencamerabyDistribute(String DDNSServerName,String DDNSName,String CameraName,String CameraPass,int nStreamType)
    {return 0;}
    public int opencamera(){return 0;}
    public int closecamera(){return 0;}
    public int setwifi(String wifissid,String wifipwd,int wifienable,int connectmode,int enctype,int key){return 0;}
    // 开始录制
    public int startRecord(String filePath){return 0;}
    //停止录制
    public int stopRecord(){return 0; }
    //扫描wifi
    public int getWifiList(){return 0;}
    //获取wifi扫描结果
    public String getWifiInfoDatas() {return null;}
    /**
     * Recording search, download and playback defaults return 0, or null for the data getters, so
     * callers must handle null as no data.
     */
    public int VODSearch(short VideoType, String StartTime, String EndTime, short Offset, short Limit){return 0;}
    public String getVODSearchData(){return null; }
    public long VODStartDownload(String strRecordName, int RecordNameLen, String strLocalFileName){return 0;}
    public int VODStopDownload(long pVODDownloadHandle){return 0;}
    public byte[] VODDownloadData(long pVODDownloadHandle){return null;}
    public int VODStartPlayRecord(String strRecordName){return 0;}
    public int VODSeekPlayRecord(int lNumOfFrameToSeek){return 0;}
    public int VODStopPlayRecord(){return 0;}
    public int VODGetRecordTotalTime(){return 0;}
    public int VODGetCurrentTimestamp(){return 0;}
    /*修改密码*/
    public int ModifyPassword(String password){return 0;}
    /*获取修改密码的结果*/
    public int GetModifyPasswordResult(){return 0;}
    /*查询录像状态*/
    public int QueryRecordStatus(){return 0;}
    /*获取查询录像的状态*/
    public String GetRecordStatus(){return null;}
    /*获取dev列表*/
    public static String GetDevList(){return dev.GetDevList();}
    /*开启或关闭主子码流*/
    public int StartRealPlay(int nChID){return 0;}
    public int StopRealPlay(){return 0;}
    /*查询设备工作状态*/
    public int QueryCameraStatus(){return 0;}
    /*设置录像状态*/
    public int setRecordState(int lMode){return 0;}
    /*设置布防状态*/
    public int setAlarmStatus(int lMode){return 0;}
    public int StartRSRecord(String strRecordName){return 0;}
    public int StopRSRecord(){return 0;}
    /*设置osd字符*/
    public int setCameraOSD(String strOSDContent){return 0;}
    /*设置报警邮箱*/
    public int SetAlarmNoticeEmail(String strEmailCfg){return 0;}
    /*设置报警灵敏度*/
    public int SetAlarmSensitivity(int lChID, int lSensitivity){return 0;}
}
