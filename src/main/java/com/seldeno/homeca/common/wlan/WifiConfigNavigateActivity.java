/*
 * A form that sends Wi-Fi credentials to a camera and then counts down before the camera can be
 * tested. The SSID and password are typed in, or filled from WifiConfigActivity, which also
 * returns authentication and encryption codes. The Set button passes the four values to
 * MediaFetchWrap.setWifi. An OK task result starts a 100-second TimeCount that shows the remaining
 * seconds on the test button. When the countdown ends, that button opens VideoActivity_ for the
 * same camera.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.common.ui.VideoActivity_;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

public class WifiConfigNavigateActivity extends BaseActivity
{
	private EditText mWifiApNameEditText = null;
	private EditText mWifiApPwdEditText = null;
	private TextView mAutoSearchWifiApBtn = null;
	private TextView mSetIpcBtn = null;
	private TextView mTestIpcBtn = null;
	private TimeCount time;

	private static final String TAG = WifiConfigNavigateActivity.class.getSimpleName();
	private static final int Request_Code_For_WifiConfigActivity = 2;	//请求码

	/**
	 * These codes go to setWifi with the typed SSID. Only a result from WifiConfigActivity changes
	 * them, so a hand-typed network is sent as WPA2/AES.
	 */
	private int mWifiAuthType = 3;	//默认为WPA2
	private int mWifiEncType = 1;			//默认为AES

	private CameraInfo cameraInfo;
	private MediaFetchWrap mediaFetchWrap;  

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_config_navigate);
		cameraInfo=(CameraInfo) getIntent().getSerializableExtra("CAMERAION");
		getSupportActionBar().setTitle(getString(R.string.setwifi));
		mWifiApNameEditText = (EditText) findViewById(R.id.wifi_ap_name_edittext);
		mWifiApPwdEditText = (EditText) findViewById(R.id.wifi_ap_pwd_edittext);
		mWifiApPwdEditText.setOnEditorActionListener(new HideSoftInputByEditAction());
		// 100000 ms total with 1000 ms ticks, so the label counts down about 100 times.
		time = new TimeCount(100000, 1000);
		mAutoSearchWifiApBtn = (TextView) findViewById(R.id.auto_search);
		mSetIpcBtn = (TextView) findViewById(R.id.ipc_set_btn);
		mTestIpcBtn = (TextView) findViewById(R.id.ipc_test_btn);
		setTextViewClickListener();
		mediaFetchWrap = new  MediaFetchWrap(this,cameraInfo,this,null);
	}
	
	@Override
	protected void release()
	{
		if (mediaFetchWrap != null) {
			mediaFetchWrap.release();
			mediaFetchWrap = null;
		}
		super.release();
	}

	@Override
	public void onPreExecute(GenericTask task)
	{
		if (task instanceof SetWifiTask) {
			getFeedBack().start(getString(R.string.wifiSetting));
		}
		else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result)
	{
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult)
		{
		case OK:
			if (task instanceof SetWifiTask) {
				Toast.makeText(this, R.string.wifiSetOK,Toast.LENGTH_SHORT).show();
			}
			// Starts the countdown on any OK result, not only for SetWifiTask.
			time.start();
			break;
		default:
			break;
		}
	}

	private void setTextViewClickListener()
	{
		mAutoSearchWifiApBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WifiConfigNavigateActivity.this, WifiConfigActivity.class);
				intent.putExtra("CAMERAION", cameraInfo);
				startActivityForResult(intent, Request_Code_For_WifiConfigActivity);
			}
		});

		mSetIpcBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mWifiApName = mWifiApNameEditText.getText().toString();
				// An empty SSID is rejected with a toast. An empty password is allowed and sent as
				// "".
				if (TextUtils.isEmpty(mWifiApName)) {
					Toast.makeText(WifiConfigNavigateActivity.this, getString(R.string.wifiSetEmptyWifi),Toast.LENGTH_SHORT).show();
					return;
				}
				mediaFetchWrap.setWifi(mWifiApName, mWifiApPwdEditText.getText().toString(), mWifiAuthType, mWifiEncType);
			}
		});

		mTestIpcBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until TimeCount finishes, the test button only shows a hint; onFinish swaps in
				// the real listener.
				Toast.makeText(WifiConfigNavigateActivity.this, R.string.beforeset,Toast.LENGTH_SHORT).show();
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Request_Code_For_WifiConfigActivity:
			if (resultCode == RESULT_OK)
			{
				// The fallbacks match the field defaults, so missing extras leave WPA2/AES.
				mWifiAuthType = data.getIntExtra("authentication", 3);
				mWifiEncType = data.getIntExtra("encryption", 1);
				mWifiApNameEditText.setText(data.getStringExtra("ssid"));
				mWifiApPwdEditText.setText(data.getStringExtra("password"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise keep updating views of a destroyed activity.
		time.cancel();
		super.onDestroy();
		
	};
	

	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 总时长,计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
        	mTestIpcBtn.setText(getResources().getString(R.string.wifi_begintest));
        	mTestIpcBtn.setClickable(true);
        	// Replaces the hint listener set in setTextViewClickListener with one that launches
        	// the video screen.
        	mTestIpcBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(WifiConfigNavigateActivity.this, VideoActivity_.class);
					// The camera is stored on the application and also passed as an extra under
					// the same "CAMERAION" key.
					HomecaApplication.instance.setHM(cameraInfo);
					
					intent.putExtra("CAMERAION", cameraInfo);
					startActivity(intent);
				}
			});
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The long division gives whole seconds, for example 99400 ms becomes 99. The button
            // stays disabled while ticking.
            mTestIpcBtn.setText(String.format(getResources().getString(R.string.deviceRestartFormat), millisUntilFinished / 1000));
            mTestIpcBtn.setClickable(false);
            mTestIpcBtn.setVisibility(View.VISIBLE);
        }
    }
}
