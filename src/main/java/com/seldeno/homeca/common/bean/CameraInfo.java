/*
 * Holds one camera for the lists and screens and derives what they show from its raw fields.
 * camerain and camerasn are split on their first ':' on demand, and the display name and snapshot
 * path use the bare device number from getRealCamerain. Whether a camera is drawn online combines
 * viStatus with the activedate/deactivedate window. The allowed actions follow cameraType and
 * shared, and the device kind follows the camerain prefix. The code rate and alarm time are stored
 * per camera through ServiceForAccount, under keys built from the full camerain.
 */
package com.seldeno.homeca.common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.homeca.common.util.FileUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * The app's camera model: one camera of a list (own, shared by the agent, demo), as filled by the
 * camera list call, the cloud state lookup and the status check. camerain may carry an NVR channel
 * count as ":n"; camerasn holds the nickname, optionally followed by ":memo".
 */
public class CameraInfo implements Serializable, Comparable<CameraInfo> {
	/**
	 * Kept fixed so a CameraInfo passed between screens as Serializable still reads back after
	 * compatible class changes.
	 */
	private static final long serialVersionUID = 3207562843177465914L;

	/** Kind of camera list; DKB and QDB are only used as tab types that filter the PERSONAL list. */
	public enum CameraType {
		PERSONAL, AGENTSHARE, DEMO, DKB, QDB
	}

	/** Cloud recording state of a camera. */
	public enum CloudState {
		ACTIVE, INACTIVE, ORDERED, UNSURPPORT
	}

	/** State drawn by the list for a camera. */
	public enum CameraState {
		REFRESH, ONLINE, OFFLINE
	}

	/** Values of viStatus. */
	public static final int VI_OFFLINE = 0;
	public static final int VI_ONLINE = 1;

	/** Device numbers of people counters, sign-in devices and ZKB devices start with these. */
	private static final String DKB_PREFIX = "DKB";
	private static final String QDB_PREFIX = "QDB";
	private static final String ZKB_PREFIX = "ZKB";

	/**
	 * Either the device number alone or the device number plus ':n' for an NVR. For example,
	 * "NVR01:8" has the real device number "NVR01", and stored keys use the full form.
	 */
	private String camerain;
	private String camerasn;
	private String cameraserverurl;
	private String camerabelongto;
	private String cloudAcc;
	/** Password asked before watching. */
	private String access_code;
	/** Password asked before watching a camera shared by another account. */
	private String saccessCode;
	private String equipadmin;
	private String equippass;
	private String alarmTime;
	private String codeRate;
	/** Last known video state, VI_ONLINE or VI_OFFLINE; a camera counts as online until a check says otherwise. */
	private int viStatus = VI_ONLINE;
	private int cameraStrategy;
	/** Unknown until the cloud lookup has run. */
	private CloudState cloudstate = CloudState.UNSURPPORT;
	private CameraType cameraType = CameraType.PERSONAL;
	/** True for a camera another account shared with this one. */
	private boolean shared;
	private Date activedate;
	private Date deactivedate;
	/** True until the list task has checked the camera's state. */
	private boolean refresh = true;

	public CameraInfo() {
	}

	public String getCamerain() {
		return camerain;
	}

	public void setCamerain(String camerain) {
		this.camerain = camerain;
	}

	/** camerain without the ":n" NVR channel count. */
	public String getRealCamerain() {
		if (camerain == null)
			return null;
		// Only the first ':' splits, so "A:4:x" gives "A".
		int i = camerain.indexOf(':');
		return i < 0 ? camerain : camerain.substring(0, i);
	}

	/** The nickname: camerasn up to the first ':'. */
	public String getCamerasn() {
		if (camerasn == null)
			return null;
		// Splits on the first ':', so "Hall:front door" gives "Hall", and a name with no ':' comes
		// back whole.
		int i = camerasn.indexOf(':');
		return i < 0 ? camerasn : camerasn.substring(0, i);
	}

	/** camerasn as stored, "nick" or "nick:memo". */
	public String getFullCamerasn() {
		return camerasn;
	}

	public void setCamerasn(String camerasn) {
		this.camerasn = camerasn;
	}

	/** The memo: camerasn after the first ':', or "" when there is none. */
	public String getMemo() {
		if (camerasn == null)
			return "";
		int i = camerasn.indexOf(':');
		// Everything after the first ':' is the memo, so "Hall:a:b" gives "a:b" and "Hall:" gives
		// "".
		return i < 0 ? "" : camerasn.substring(i + 1);
	}

	/** The nickname, or the device number when there is no nickname. */
	public String getDisplayName() {
		String nick = getCamerasn();
		// An empty nickname also falls back, so ":memo" shows the real device number.
		return TextUtils.isEmpty(nick) ? getRealCamerain() : nick;
	}

	public String getCameraserverurl() {
		return cameraserverurl;
	}

	public void setCameraserverurl(String cameraserverurl) {
		this.cameraserverurl = cameraserverurl;
	}

	public String getCamerabelongto() {
		return camerabelongto;
	}

	public void setCamerabelongto(String camerabelongto) {
		this.camerabelongto = camerabelongto;
	}

	public String getCloudAcc() {
		return cloudAcc;
	}

	public void setCloudAcc(String cloudAcc) {
		this.cloudAcc = cloudAcc;
	}

	public String getAccess_code() {
		return access_code;
	}

	public void setAccess_code(String access_code) {
		this.access_code = access_code;
	}

	public String getSaccessCode() {
		return saccessCode;
	}

	public void setSaccessCode(String saccessCode) {
		this.saccessCode = saccessCode;
	}

	public String getEquipadmin() {
		return equipadmin;
	}

	public void setEquipadmin(String equipadmin) {
		this.equipadmin = equipadmin;
	}

	public String getEquippass() {
		return equippass;
	}

	public void setEquippass(String equippass) {
		this.equippass = equippass;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setCodeRate(String codeRate) {
		this.codeRate = codeRate;
	}

	/** The code rate set on this camera, else the stored one, else "0". */
	public String getCodeRate(Context context) {
		// The first call caches the stored value in codeRate, so later calls never read storage
		// again, even if the stored value changes. The key uses the full camerain, so "C1:4" and
		// "C1" keep separate rates.
		if (codeRate == null) {
			String stored = new ServiceForAccount(context).getValueByKey(ServiceForAccount.CODERATE + camerain);
			// A missing or empty stored value becomes "0", and once it is cached, a later saveSet
			// stores that "0".
			codeRate = TextUtils.isEmpty(stored) ? "0" : stored;
		}
		return codeRate;
	}

	/** Stores the code rate under "coderate" + camerain. */
	public void saveSet(Context context) {
		// Nothing is written when codeRate was neither set nor read.
		if (codeRate != null)
			new ServiceForAccount(context).saveKeyValue(ServiceForAccount.CODERATE + camerain, codeRate);
	}

	/** Stores the alarm hours under "ALARMTIME" + camerain. */
	public void saveAlarmTime(Context context) {
		// Nothing is written when alarmTime was never set; unlike the code rate, it has no lazy
		// load.
		if (alarmTime != null)
			new ServiceForAccount(context).saveKeyValue(ServiceForAccount.AlARMTIME + camerain, alarmTime);
	}

	public int getviStatus() {
		return viStatus;
	}

	public void setviStatus(int viStatus) {
		this.viStatus = viStatus;
	}

	public int getCameraStrategy() {
		return cameraStrategy;
	}

	public void setCameraStrategy(int cameraStrategy) {
		this.cameraStrategy = cameraStrategy;
	}

	public CloudState getCloudstate() {
		return cloudstate;
	}

	public void setCloudstate(CloudState cloudstate) {
		this.cloudstate = cloudstate;
	}

	public CameraType getCameraType() {
		return cameraType;
	}

	public void setCameraType(CameraType cameraType) {
		this.cameraType = cameraType;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public Date getActivedate() {
		return activedate;
	}

	public void setActivedate(Date activedate) {
		this.activedate = activedate;
	}

	public Date getDeactivedate() {
		return deactivedate;
	}

	public void setDeactivedate(Date deactivedate) {
		this.deactivedate = deactivedate;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	/** Snapshot shown in the list: PHOTOPATH/snap_<real camerain>.jpg. */
	public String getSnapFilePath() {
		// Uses the real device number, so all channels of "NVR01:8" share snap_NVR01.jpg; a null
		// camerain gives snap_null.jpg.
		return FileUtils.PHOTOPATH + "/snap_" + getRealCamerain() + ".jpg";
	}

	/** DKB people counter: the device number starts with "DKB" (any case). */
	public boolean isDkb() {
		return hasPrefix(DKB_PREFIX);
	}

	/** QDB sign-in device: the device number starts with "QDB" (any case). */
	public boolean isQdb() {
		return hasPrefix(QDB_PREFIX);
	}

	/** ZKB device: the device number starts with "ZKB" (any case). */
	public boolean isZkb() {
		return hasPrefix(ZKB_PREFIX);
	}

	private boolean hasPrefix(String prefix) {
		// regionMatches with ignoreCase compares only the prefix's three characters, so "dkb01"
		// matches DKB. A camerain that is null or shorter than the prefix matches none.
		return camerain != null && camerain.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/** Cloud recording is offered for plain cameras, not for DKB, QDB or ZKB devices. */
	public boolean isCloudSupport() {
		// A null camerain matches no prefix and so counts as supporting cloud.
		return !isDkb() && !isQdb() && !isZkb();
	}

	/** A viewing password is asked when the camera has one. */
	public boolean isNeedPassword() {
		return !TextUtils.isEmpty(access_code);
	}

	public boolean isAccessPassed(String password) {
		// TextUtils.equals treats two nulls as equal, so a null password passes a camera whose
		// access_code is null. Otherwise the match is exact and case-sensitive.
		return TextUtils.equals(access_code, password);
	}

	/** A share password is asked when the camera has one. */
	public boolean isNeedSharePassword() {
		return !TextUtils.isEmpty(saccessCode);
	}

	public boolean isSharedPassed(String password) {
		// Same rule as isAccessPassed, checked against saccessCode.
		return TextUtils.equals(saccessCode, password);
	}

	/** Out of service before activedate or after deactivedate; a missing date sets no bound. */
	public boolean isOutOfService() {
		// One reading of the clock serves both bounds.
		Date now = new Date();
		// before and after are strict, so the exact activation or deactivation instant still
		// counts as in service. For example, an activedate of tomorrow gives true today.
		return (activedate != null && now.before(activedate))
				|| (deactivedate != null && now.after(deactivedate));
	}

	/** Offline as last seen by a state check or the video screen. */
	public boolean isRealOffLine() {
		return viStatus == VI_OFFLINE;
	}

	/** OFFLINE when offline or out of service, else ONLINE. */
	public CameraState isValid() {
		// Never returns REFRESH; an out-of-service camera reads OFFLINE even while viStatus says
		// online.
		return (isRealOffLine() || isOutOfService()) ? CameraState.OFFLINE : CameraState.ONLINE;
	}

	/** Alarms, recordings, settings and cloud are offered only for cameras of the own list. */
	public boolean canControl() {
		return cameraType == CameraType.PERSONAL;
	}

	/** Settings are offered for own cameras that were not shared by another account. */
	public boolean canModify() {
		return canControl() && !shared;
	}

	/** Orders cameras by camerain. */
	@Override
	public int compareTo(CameraInfo another) {
		// String.valueOf turns a null camerain into "null", so sorting never throws. The full
		// camerain is compared, so "A" sorts before "A:4".
		return String.valueOf(camerain).compareTo(String.valueOf(another.camerain));
	}

	@Override
	public String toString() {
		// Leaves out the access codes, the equipment user and password, the alarm time, the code
		// rate and the refresh flag.
		return "CameraInfo [camerain=" + camerain + ", camerasn=" + camerasn
				+ ", cameraserverurl=" + cameraserverurl + ", camerabelongto=" + camerabelongto
				+ ", cloudAcc=" + cloudAcc + ", cameraType=" + cameraType
				+ ", cloudstate=" + cloudstate + ", cameraStrategy=" + cameraStrategy
				+ ", shared=" + shared + ", viStatus=" + viStatus
				+ ", activedate=" + activedate + ", deactivedate=" + deactivedate + "]";
	}
}
