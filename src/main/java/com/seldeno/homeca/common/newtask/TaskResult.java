/*
 * Lists every outcome a background task can report, from OK and progress states to service and
 * device errors. The tasks here store one under the RESULT key of their bundle. getErrInfoId turns
 * a constant into the string resource shown to the user.
 */
package com.seldeno.homeca.common.newtask;

import com.seldeno.homeca.gd.R;

/**
 * 请求任务返回值
 * 
 * 
 */
public enum TaskResult {
	OK, /* OK */
	FAILED, /* 获取版本号信息失败 */
	CANCELLED, /* 取消下载 */
	NOT_FOLLOWED_ERROR, /* Going down a place we shouldn't be */
	IO_ERROR, /* 下载错误 */
	AUTH_ERROR, /* 重定向错误 */
	/**
	 * PROCESS and PROCESS_QUESTION are what the download and update tasks publish with progress
	 * updates; the update task uses PROCESS_QUESTION while it waits for an answer.
	 */
	PROCESS, /* 正在获得版本号信息 */
	NET_NOT_CONNECT, /* 网络不可用 */
	UNKNOWERROR, /* 未知错误 */
	DOWNLOAD_ERROR, /* 下载错误 */
	INTERRUPTED, /* 更新中断 */
	PROCESS_QUESTION, /* 显示进度条，请求用户程序升级 */
	OUTOFDATE, /* command返回失效的情况 */

	/**
	 * These camera, Wi-Fi and recording codes each have their own message case in getErrInfoId.
	 */
	OPENCAMERAFAILD, OPENCAMERAOUTOFTIME, ERRGETWIFILIST, ERRGETWIFILISTOUTOFTIME, ERRORMODIFYDEVICEPWD, ERRGETVODLIST, ERRGETVODLISTOUTOFTIME, ERRPLAYRECORD, ERRMONITOROUTOFTIME, 
	
	CONNECT_BUSY, TASKINTERRUPTED, DISCONNECTED, ERRSETWIFI,
	/**
	 * 指定手机号用户不存在
	 */
	NOUSER, NOTSUITABLEAGENT, NOCAMERA, AGENTNOTSUITCAMERA,

	/**
	 * 摄像机已经占用
	 */
	BINDED,

	/**
	 * 录像不存在
	 */
	NORECORD,

	/**
	 * SYSTEMBUSY and CHANGEDEVICE_OLDNOTEXIST carry no description here; their messages come from
	 * the errSystemBusy and changeDeviceOldNotExist resources.
	 */
	SYSTEMBUSY, CHANGEDEVICE_OLDNOTEXIST,

	/**
	 * 查询摄像机信息失败
	 */
	QUERYCAMERAINFO_FAILED,

	/**
	 * SESSION超时
	 */
	SESSIONOUTOFTIME,

	/**
	 * 空指针异常
	 */
	NULL,

	/**
	 * 安全登录失败
	 */
	SECURITYLOGIN_FAILED,

	/**
	 * 注册用户失败
	 */
	ERRREGUSER,

	/**
	 * 绑定过多摄像头
	 */
	TOOMANYCAMERA,

	/**
	 * 绑定过多用户
	 */
	TOOMANYBIND,

	/**
	 * 删除摄像头失败
	 */
	DELCAMERAFAILED,

	/**
	 * 已经存在该账号
	 */
	ACCOUNTHAVE,

	/**
	 * 空串
	 */
	EMPSTRING,
	/**
	 * 广联初始化错误
	 */
	BROADLINKINITFAILED,
	/**
	 * 没有初始化
	 */
	NOTINIT,
	/**
	 * 广联Smart失败
	 */
	BROADLINKSMARTFAILED,
	/**
	 * queryInfoFailed
	 */
	QUERYINFOFAILED,
	/**
	 * add device error
	 */
	ADDDEVICEERROR,
	/**
	 * 操作失败
	 */
	OP_FAILED,
	/**
	 * 广联的错误码uit
	 */
	BL_LANVERIFY,
	/**
	 * 更改用户信息失败
	 */
	MOFIDYFAILED;
	
	
	/**
	 * Maps a result to the string resource id of its user message with a plain switch. A null
	 * argument throws NullPointerException, as switching on a null enum does. Each constant needs
	 * its own case to get a specific text, because anything unlisted falls to the default.
	 */
	public static int getErrInfoId(TaskResult taskResult){
		int id;
		switch (taskResult) {
	
		// Case order has no effect on the result, and each constant can appear at most once, as
		// Java requires for switch labels.
		case DOWNLOAD_ERROR:
			// 下载文件失败
			id = R.string.downloaderror;
			break;
			
		case NET_NOT_CONNECT:
			// 网络未连接
			id = R.string.netNotConnected;
			break;
			
			
		case OUTOFDATE:
			//球机无响应
			id = R.string.outofdate;
			break;
			
		case OPENCAMERAFAILD:
			//打开监控失败
			id = R.string.errOpenCamera;
			break;
			
		case OPENCAMERAOUTOFTIME:
			//打开监控超时
			id = R.string.errOpenCameraOutOfTime;
			break;
		
		case ERRGETWIFILIST:
			//获取wifi列表失败
			id = R.string.errGetWifiList;
			break;
			
		case ERRORMODIFYDEVICEPWD:
			//修改设备密码失败
			id = R.string.errModifyDevicePwd;
			break;
			
		case ERRGETWIFILISTOUTOFTIME:
			//获取WIFI列表超时
			id = R.string.errGetWifiListOutOfTime;
			break;
			
		case ERRGETVODLIST:
			//获取录像列表失败
			id = R.string.errGetVodList;
			break;
			
		case ERRGETVODLISTOUTOFTIME:
			//获取录像超时
			id = R.string.errGetVodListOutOfTime;
			break;
			
		case ERRPLAYRECORD:
			//播放录像失败
			id = R.string.errPlayRecord;
			break;
			
		case ERRMONITOROUTOFTIME:
			//监控超时
			id = R.string.errMonitorOutOfTime;
			break;
			
		case CONNECT_BUSY:
			//该设备已经被其他用户占用
			id = R.string.connectBusy;
			break;
			
		case TASKINTERRUPTED:
			//操作被中断
			id = R.string.taskInterrupted;
			break;
			
		case DISCONNECTED:
			//系统繁忙,连接已断开
			id = R.string.disconnected;
			break;
		case ERRSETWIFI:
			//Wifi设置失败
			id = R.string.wifiSetFail;
			break;	
		case AGENTNOTSUITCAMERA:
			//渠道号与摄像头不匹配
			id = R.string.bindagnetnotsuitcamera;
			break;	
		case BINDED:
			//摄像机被占用
			id = R.string.binded;
			break;	
		case NOCAMERA:
			//查询不到摄像机
			id = R.string.bindnocamera;
			break;	
		case NOTSUITABLEAGENT:
			//携带渠道号有误
			id = R.string.notsuitableagent;
			break;	
		case NOUSER:
			//查询不到用户
			id = R.string.bindnouser;
			break;	
		case NORECORD:
			//录像文件不存在
			id = R.string.norecord;
			break;	
		case SYSTEMBUSY:
			//系统繁忙
			id = R.string.errSystemBusy;
			break;	
		case CHANGEDEVICE_OLDNOTEXIST:
			//旧设备不存在
			id = R.string.changeDeviceOldNotExist;
			break;		
		case QUERYCAMERAINFO_FAILED:
			//查询摄像机信息失败
			id = R.string.queryCameraInfoFailed;
			break;
		case NULL:
			//空指针
			id = R.string.nullinfo;
			break;		
		case SESSIONOUTOFTIME:
			//SESSION超时
			id = R.string.sessionOutOfTime;
			break;
		case SECURITYLOGIN_FAILED:
			//安全登录失败
			id = R.string.securityLoginFailed;
			break;
		case ERRREGUSER:
			//注册用户失败
			id = R.string.errreguser;
			break;
		case TOOMANYCAMERA:
			//绑定过多摄像头
			id = R.string.toomanycamera;
			break;
		case TOOMANYBIND:
			//绑定过多用户
			id = R.string.toomanybind;
			break;
		case DELCAMERAFAILED:
			//删除摄像头失败
			id = R.string.delcamerafailed;
			break;
		case ACCOUNTHAVE:
			//已经存在该账号
			id = R.string.accounthave;
			break;
		// EMPSTRING shares its resource with the default branch, so on screen it cannot be told
		// apart from an unmapped result.
		case EMPSTRING:
			//空串
			id = R.string.emptyString;
			break;
			
		case OP_FAILED:
			id = R.string.op_failed;
			break;
		case BROADLINKINITFAILED:
			id=R.string.broadlink_init_failed;
			break;
		case NOTINIT:
			id=R.string.not_init;
			break;
		case BROADLINKSMARTFAILED:
			id=R.string.smart_failed;
			break;
		case QUERYINFOFAILED:
			id = R.string.queryinfo_failed;
			break;
		case ADDDEVICEERROR:
			id = R.string.add_device_error;
			break;
		case BL_LANVERIFY:
			id = R.string.bl_lanverify;
			break;
		case MOFIDYFAILED:
			id = R.string.modifyfail;
			break;
		// Reached by OK, FAILED, CANCELLED, NOT_FOLLOWED_ERROR, IO_ERROR, AUTH_ERROR, PROCESS,
		// UNKNOWERROR, INTERRUPTED and PROCESS_QUESTION. For example, a task that stores
		// UNKNOWERROR after an exception produces the empty-string message, as will any constant
		// added later without a case.
		default:
			//空串
			id = R.string.emptyString;
			break;
		}
		return id;
	}
}
