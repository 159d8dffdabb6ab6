/*
 * Holds process-wide state in one Application object, reached through the static instance field: a
 * lazily built User, camera lists by type, the business session and order data, and the current
 * camera connection wrapper. onCreate sets up the form helper, the image loader and the
 * directories. login saves the user, sends the push binding and opens the next screen, while
 * logOut drops the session data but keeps the User object. Push and location start separately
 * through startBaiduTask, and precessBaiduTask sends only once both a push binding and a session
 * exist.
 */
package com.seldeno.homeca.gd;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seldeno.homeca.common.bean.BusinessUserInfo;
import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ClientPush;
import com.seldeno.homeca.common.bean.OrderInfo;
import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.bean.ServicePlansGroup;
import com.seldeno.homeca.common.bean.ServicePlansProvince;
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.MyActivityHelper;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.IAgentFactory;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.valratix.quickform.lib.QuickFormHelper;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's process-wide state: the one logged-in user, the camera lists and the business
 * session. Where the app starts.
 */
@EApplication
public class HomecaApplication extends Application {

    /**
     * Assigned at the start of onCreate, so it is null until the Application is created.
     */
    public static HomecaApplication instance;

    /**
     * Built in onCreate with memory and disk caching; null before that.
     */
    public DisplayImageOptions options;

    /** The last location fix; null until the first one. */
    public BDLocation location;

    private static final String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";
    /**
     * Created by the first startBaiduTask and kept for the life of the process.
     */
    private LocationClient locationClient;
    /**
     * The one connection wrapper in use; setHM releases the old one before replacing it.
     */
    private MediaFetchWrap mediaFetchWrap;

    /**
     * Built on the first getCurrentUser and then kept; logOut clears its session id but not the
     * object.
     */
    private User user;
    /**
     * Keyed by camera type; a type that was never set maps to null, not to an empty list.
     */
    private final Map<CameraInfo.CameraType, List<CameraInfo>> cameraInfoLists =
            new HashMap<CameraInfo.CameraType, List<CameraInfo>>();
    /**
     * Replaced by a new empty instance on logOut, so references taken earlier still point to the
     * old one.
     */
    private BussinessInfo bi = new BussinessInfo();
    /** Session id of the business login; null when no business user is logged in. */
    private String bussinessSession;
    private List<ServicePlansGroup> servicePlansPGroupList;
    private List<ServicePlansProvince> servicePlansProviceList;
    private List<OrderInfo> orderInfoList;
    private List<TraceOrderInfo> traceOrderInfolist;
    private String downloadUrl;

    @Override
    public void onCreate() {
        // instance is set before super.onCreate and the library setup below, so code they run can
        // already reach it.
        instance = this;
        super.onCreate();
        QuickFormHelper.init();
        QuickFormHelper.setActivityHelper(new MyActivityHelper());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        // Runs at every process start.
        FileUtils.createDirs();
    }

    /**
     * The same User for the whole process, first read from the saved settings and the phone.
     */
    public synchronized User getCurrentUser() {
        // synchronized together with the null check means only one User is ever built, even when
        // several threads call at once.
        if (user == null) {
            ServiceForAccount saved = new ServiceForAccount(this);
            user = new User();
            user.setUsername(saved.getValueByKey("username"));
            user.setPassword(saved.getValueByKey("password"));
            // The check flags default to "0" when nothing was saved.
            user.setCheckAccount(flag(saved.getValueByKey("check_account")));
            user.setCheckPassword(flag(saved.getValueByKey("check_pass")));
            user.setCheckAccountAuto(flag(saved.getValueByKey("check_login_auto")));
            user.setShowShare(saved.getValueByKey("showshare"));
            user.setShowTime(saved.getValueByKey("showtime"));
            user.setLoginType(saved.getValueByKey("login_type"));
            // An empty organization is stored as null rather than as an empty string.
            user.setAgentid(emptyToNull(saved.getValueByKey("organization")));
            user.setServicetype(saved.getValueByKey("servicttype"));
            // An IMEI the server handed out on activation replaces the phone's own.
            String imeiFake = saved.getValueByKey("imeiFake");
            // The phone's own value, and after it the saved one, is used only when imeiFake is
            // empty or missing.
            user.setImei(!TextUtils.isEmpty(imeiFake) ? imeiFake : phoneValue(saved, "imei"));
            user.setImsi(phoneValue(saved, "imsi"));
            user.setWifiMac(phoneValue(saved, "wifiMac"));
        }
        return user;
    }

    /**
     * Null or empty becomes "0"; any other value is kept unchanged.
     */
    private static String flag(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * The phone's IMEI, IMSI or Wi-Fi MAC; the saved one when the phone does not tell it.
     */
    private String phoneValue(ServiceForAccount saved, String key) {
        // value stays null when a lookup throws, so the saved value is used instead.
        String value = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if ("imei".equals(key)) {
                value = tm.getDeviceId();
            } else if ("imsi".equals(key)) {
                value = tm.getSubscriberId();
            } else {
                WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // Any key other than imei or imsi reads the Wi-Fi MAC address.
                value = wm.getConnectionInfo().getMacAddress();
            }
        } catch (SecurityException e) {
            // newer Android keeps these identifiers from ordinary apps
        }
        // A non-empty phone value wins; otherwise the saved one, with empty turned to null, so a
        // phone returning null and nothing saved gives null.
        return TextUtils.isEmpty(value) ? emptyToNull(saved.getValueByKey(key)) : value;
    }

    public IAgentFactory getAgentFactory() {
        // Builds a new Agent on every call from the current user's agent id.
        return new Agent(getCurrentUser().getAgentid()).getAgentFactory();
    }

    public List<CameraInfo> getCameraInfoList(CameraInfo.CameraType type) {
        // Returns the stored list itself, so changes a caller makes reach the shared state; null
        // for a type never set.
        return cameraInfoLists.get(type);
    }

    public void setCameraInfoList(List<CameraInfo> list, CameraInfo.CameraType type) {
        cameraInfoLists.put(type, list);
    }

    /**
     * Ends the session; the remembered account, login type and phone identifiers stay.
     */
    public void logOut() {
        // Only the session id is cleared; username, password, flags and identifiers on the same
        // User survive for the next login.
        getCurrentUser().setSessionid(null);
        cameraInfoLists.clear();
        bi = new BussinessInfo();
        bussinessSession = null;
        servicePlansPGroupList = null;
        servicePlansProviceList = null;
        orderInfoList = null;
        traceOrderInfolist = null;
    }

    /**
     * Called once a login succeeded: keeps how the user logged in and opens the next screen.
     */
    public void login(Intent next) {
        // The user is saved first; the push binding that follows needs the session id the login
        // has set on it.
        getCurrentUser().save(this);
        precessBaiduTask();
        // Starting an activity from the Application context, which is not an activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(next);
    }

    /**
     * Starts the app again from its first screen, closing every open one.
     */
    public boolean reStart(Intent current) {
        // Without a launch intent nothing is broadcast or started and false is returned.
        Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (start == null) {
            return false;
        }
        // CLEAR_TOP removes screens above the first one in its task; the broadcast asks the
        // screens listening for it to finish.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendBroadcast(new Intent("com.seldeno.homeca.intent.finish"));
        startActivity(start);
        return true;
    }

    /**
     * Organisation accounts may mark alarms handled.
     */
    public boolean hasAlarmConfirm() {
        return getCurrentUser().isOrganUser();
    }

    /**
     * Starts push (its binding reaches PushMessageReceiver, which then calls precessBaiduTask) and
     * keeps the location up to date.
     */
    public void startBaiduTask() {
        // Every call starts push work again; the location client is created and started only on
        // the first call.
        PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, BAIDU_PUSH_API_KEY);
        if (locationClient == null) {
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Overwritten on each callback, so readers always see the last fix received.
                    location = bdLocation;
                }
            });
            locationClient.start();
        }
    }

    /**
     * The camera the video screen works on; the previous one is released.
     */
    public void setHM(CameraInfo cameraInfo) {
        // Releasing first keeps at most one wrapper open; the new one is built with its last two
        // arguments null.
        if (mediaFetchWrap != null) {
            mediaFetchWrap.release();
        }
        mediaFetchWrap = new MediaFetchWrap(this, cameraInfo, null, null);
    }

    public MediaFetchWrap getHM() {
        return mediaFetchWrap;
    }

    /**
     * Sends this phone's push channel (stored by PushMessageReceiver when the binding arrives) to
     * the server for the logged-in account, in the background; nothing until both exist.
     */
    public void precessBaiduTask() {
        // channel_id, user_id and app_id come from the default shared preferences; missing ones
        // read as empty strings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String channelId = prefs.getString("channel_id", "");
        String userId = prefs.getString("user_id", "");
        User user = getCurrentUser();
        // Returns without sending when the binding has not arrived or nobody is logged in, so
        // login and the binding receiver can both call this and the later of the two sends.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(user.getSessionid())) {
            return;
        }
        final ClientPush push = new ClientPush();
        push.setAppId(prefs.getString("app_id", ""));
        push.setAccount(user.getUsername());
        push.setPushUserId(userId);
        push.setPushChannelId(channelId);
        push.setPush(true);
        // The server call runs on the background executor, not on the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                new Command().pushBind(push);
            }
        });
    }

    /**
     * The same instance until logOut replaces it.
     */
    public BussinessInfo getBi() {
        return bi;
    }

    public String getBussinessSession() {
        return bussinessSession;
    }

    public void setBussinessSession(String bussinessSession) {
        this.bussinessSession = bussinessSession;
    }

    /**
     * The remembered business account.
     */
    public BusinessUserInfo getBui() {
        // Read from the saved settings on every call; nothing is cached here.
        ServiceForAccount saved = new ServiceForAccount(this);
        BusinessUserInfo bui = new BusinessUserInfo();
        bui.setMobilePhone(saved.getValueByKey("BUSSINESS_NAME"));
        bui.setPassword(saved.getValueByKey("BUSSINESS_PWD"));
        // As for the user, missing check flags become "0".
        bui.setCheckAccount(flag(saved.getValueByKey("BUSSINESS_CHECKACCOUNT")));
        bui.setCheckPassword(flag(saved.getValueByKey("BUSSINESS_CHECKPWD")));
        return bui;
    }

    public List<ServicePlansGroup> getServicePlansPGroupList() {
        return servicePlansPGroupList;
    }

    public void setServicePlansPGroupList(List<ServicePlansGroup> servicePlansPGroupList) {
        this.servicePlansPGroupList = servicePlansPGroupList;
    }

    public List<ServicePlansProvince> getServicePlansProviceList() {
        return servicePlansProviceList;
    }

    public void setServicePlansProviceList(List<ServicePlansProvince> servicePlansProviceList) {
        this.servicePlansProviceList = servicePlansProviceList;
    }

    public List<OrderInfo> getOrderInfoList() {
        return orderInfoList;
    }

    public void setOrderInfoList(List<OrderInfo> orderInfoList) {
        this.orderInfoList = orderInfoList;
    }

    public List<TraceOrderInfo> getTraceOrderInfolist() {
        return traceOrderInfolist;
    }

    public void setTraceOrderInfolist(List<TraceOrderInfo> traceOrderInfolist) {
        this.traceOrderInfolist = traceOrderInfolist;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
