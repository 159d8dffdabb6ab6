/*
 * Runs the home-user login screen. Account and password fields, or device identifiers chosen from
 * the options menu, are packed into a parameter map and passed to runTask with LoginTask, and
 * onPostExecute maps the returned INFO code to a navigation or a toast. onCreate must call initUi
 * before restoreValue and before attaching the resize listener, because both use the views that
 * initUi finds. Two handlers work with the UI thread: an anonymous one opens LoginBusinessActivity
 * when the triple-tap detector posts INTO, and InputHandler swaps the small and large logos as the
 * root layout shrinks or grows.
 */
package com.seldeno.homeca.common.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.LoginTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.common.util.ui.ExpendLinearLayout;
import com.seldeno.homeca.common.wlan.NewWifiConfigActivity_;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EActivity;

@EActivity
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Posted with a 300 ms delay after the first and second tap; the anonymous handler below acts
	 * only on INTO, so a delivered CLICK does nothing beyond the base Handler.
	 */
	private static final int CLICK = 0;

	/**
	 * Created in onCreate after initUi, so the logo views it toggles already exist when the first
	 * resize message arrives.
	 */
	private InputHandler mHandler;

	/**
	 * What-code for resize messages; arg1 carries BIGGER or SMALLER.
	 */
	private static final int MSG_RESIZE = 1;

	/**
	 * Exactly one of these two logos is left visible by each resize message.
	 */
	private View mSmallLogo;
	private View mLargeLogo;

	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	private ImageView mbtnbussiness;

	private GestureDetector mGestureDetector;

	public static final String TAG = "LoginActivity";

	ExpendLinearLayout rootView;
	/**
	 * Built during activity construction, so it binds to that thread's looper and its
	 * handleMessage runs there even though the tap threads post to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == INTO) {
				Intent businessIntent = new Intent(LoginActivity.this,
						LoginBusinessActivity.class);
				startActivity(businessIntent);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shares the value 1 with MSG_RESIZE, but the two codes go to different handlers, so they
	 * never meet.
	 */
	private static final int INTO = 1;

	/**
	 * Server login type of the last menu login: 1 for IMSI, 2 for IMEI, 4 for wifi MAC.
	 * onPostExecute reads it for code 107. The password path login(String) does not change it, so
	 * an earlier menu choice stays in effect.
	 */
	int loginType = 1;

	 private EditText mAccountText = null;
	 private EditText mPwdText = null;
	 private CheckBox mPassCheck = null;
	 private CheckBox mAccountCheck = null;

	/**
	 * Only an empty account is rejected; an empty password is still sent. The given type string
	 * goes through unchanged as "loginType", and onClick passes "3" here.
	 */
	private void login(String loginType) {

		 String name = mAccountText.getText().toString();
		 String pw = mPwdText.getText().toString();
		 if (TextUtils.isEmpty(name)) {
			 Toast.makeText(this, getString(R.string.loginerror6),
			 Toast.LENGTH_SHORT).show();
			 return;
			 }
		 Map<String,Object> params= new HashMap<String,Object>();
		 params.put("param1", name);
		 params.put("param2", pw);
		 params.put("loginType", loginType);
		 runTask(LoginTask.class,params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so no session is
		// left active while this screen is shown.
		HomecaApplication.instance.logOut();
	}

	public void initUi() {

		mSmallLogo = findViewById(R.id.smallLogo);
		mLargeLogo = findViewById(R.id.largeLogo);

		mAccountText = (EditText) findViewById(R.id.account_name);
		mPwdText = (EditText) findViewById(R.id.account_password);
		mPwdText.setOnEditorActionListener(new HideSoftInputByEditAction());
		mPassCheck = (CheckBox) findViewById(R.id.passCheck);
		mPassCheck.setOnClickListener(this);
		mAccountCheck = (CheckBox) findViewById(R.id.accountCheck);

		mbtnbussiness = (ImageView) findViewById(R.id.btnbusiness);

		// The detector is assigned a few lines below, but this listener only runs on later
		// touches, by which time the field is set.
		mbtnbussiness.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);

			}

		});

		// Three quick taps on the business button open the business login
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.OnGestureListener() {
					// Timestamps and the tap count are shared between the UI thread, which
					// increments count in onDown, and the short-lived thread started for each tap.
					long first;
					long sencond;
					long third;
					int count = 0;

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						// handler自带方法实现定时器
						count++;
						Log.d(TAG, String.valueOf(count));
						// Each tap's thread compares it with the previous tap. Taps at 0, 200 and
						// 450 ms give count 1 (first=0), then 200-0<300, so the window is kept,
						// then 450-200=250<300, so count resets and INTO opens the business login.
						// Had the second tap come at 350 ms, count would reset to 0 and counting
						// would start over. The 300 ms limit applies between consecutive taps, not
						// to the whole gesture.
						new Thread() {
							@Override
							public void run() {
								try {
									if (count == 1) {
										handler.sendEmptyMessageDelayed(
												CLICK, 300);
										first = System.currentTimeMillis();
									} else if (count == 2) {
										sencond = System.currentTimeMillis();
										if (sencond - first < 300) {
											handler.removeMessages(CLICK);
											handler.sendEmptyMessageDelayed(
													CLICK, 300);
										} else {
											count = 0;
										}
									} else if (count == 3) {
										third = System.currentTimeMillis();
										if (third - sencond < 300) {
											count = 0;
											handler.sendEmptyMessage(INTO);
										} else {
											count = 0;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
						// All counting happens in onDown; the other callbacks report nothing.
						return false;
					}
				});

		findViewById(R.id.demo).setOnClickListener(this);

		findViewById(R.id.login).setOnClickListener(this);

		// A long press shows the current user's SIM ids, IMEI and memory class. The branch is
		// chosen by which of the two IMSI values is non-null, and no dialog appears when both are
		// null.
		findViewById(R.id.imglogo).setOnLongClickListener(
				new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// getMemoryClass gives the per-app heap limit in megabytes, which is
						// appended to the dialog text as a bare number.
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						User user = HomecaApplication.instance.getCurrentUser();
						// Nothing fills imsi1: the phone's SIM is read into imsi.
						String imsi1 = user.getImsi1() != null ? user.getImsi1() : user.getImsi();
						String imsi2 = user.getImsi2();
						if (imsi1 != null && imsi2 != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)
									.setTitle(
											getResources().getString(
													R.string.phoneinfo))
									.setMessage(
											getResources().getString(
													R.string.imsino)
													+ imsi1
													+ "\r\n"
													+ getResources().getString(
															R.string.imsino)
													+ user.getImsi2()
													+ "\r\n"
													+ getResources().getString(
															R.string.imeino)
													+ user.getImei()
													+ "\r\n"
													+ getResources().getString(
															R.string.memory)
													+ am.getMemoryClass())
									.setPositiveButton(
											getResources().getString(
													R.string.done_action), null);
							showDialog(builder);
						} else if (imsi1 != null && imsi2 == null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)
									.setTitle(
											getResources().getString(
													R.string.phoneinfo))
									.setMessage(
											getResources().getString(
													R.string.imsino)
													+ imsi1
													+ "\r\n"
													+ getResources().getString(
															R.string.imeino)
													+ user.getImei()
													+ "\r\n"
													+ getResources().getString(
															R.string.memory)
													+ am.getMemoryClass())
									.setPositiveButton(
											getResources().getString(
													R.string.done_action), null);
							showDialog(builder);
						} else if (imsi1 == null && imsi2 != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)
									.setTitle(
											getResources().getString(
													R.string.phoneinfo))
									.setMessage(
											getResources().getString(
													R.string.imsino)
													+ user.getImsi2()
													+ "\r\n"
													+ getResources().getString(
															R.string.imeino)
													+ user.getImei()
													+ "\r\n"
													+ getResources().getString(
															R.string.memory)
													+ am.getMemoryClass())
									.setPositiveButton(
											getResources().getString(
													R.string.done_action), null);
							showDialog(builder);
						}
						return false;
					}
				});
		findViewById(R.id.setwifi).setOnClickListener(this);
		findViewById(R.id.forgetPwd).setOnClickListener(this);
		findViewById(R.id.regUser).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.demo:
			intent = new Intent(this, DemoActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			// "3" is the server login type for the account-and-password form.
			login("3");
			break;
		case R.id.setwifi:
			Toast.makeText(this, getString(R.string.wifiroot),
					 Toast.LENGTH_SHORT).show();
			
			NewWifiConfigActivity_.intent(this).start();
			break;
		case R.id.regUser:
			intent = new Intent(this, RegUserActivity.class);
			startActivity(intent);
			break;
		case R.id.forgetPwd:
			intent = new Intent(this, PasswordActivity.class);
			startActivity(intent);
			break;
		// Ticking "remember password" forces "remember account" on, because a saved password is
		// only useful with a saved account; unticking it leaves the account box as it is.
		case R.id.passCheck:
			if (mPassCheck.isChecked()) {
				mAccountCheck.setChecked(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Refills the form from the saved user. equals is called on both flags, so they must be
	 * non-null; "1" means checked and any other value unchecked.
	 */
	private void restoreValue() {
		User u = HomecaApplication.instance.getCurrentUser();
		mAccountCheck.setChecked(u.getCheckAccount().equals("1"));
		mPassCheck.setChecked(u.getCheckPassword().equals("1"));
		if(mAccountCheck.isChecked()&&mAccountCheck.isChecked()){
			mAccountText.setText(u.getNormalUsercelid());
		}
		if(mPassCheck.isChecked()){
			mPwdText.setText(u.getPassword());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		getSupportActionBar().hide();
		initUi();
		rootView = (ExpendLinearLayout) this.findViewById(R.id.root);

		mHandler = new InputHandler(this);
        // A height drop, for example 1200 to 700 when the soft keyboard opens, gives SMALLER and
        // shows the small logo; an equal or larger height gives BIGGER. The change is posted
        // through mHandler, not applied directly.
        rootView.setOnResizeListener(new ExpendLinearLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
            	int change = BIGGER;
                if (h < oldh) {
                	change = SMALLER;
                }
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
            }
        });
        // Runs last because it sets the checkboxes and text fields found by initUi.
        restoreValue();
	}

	/**
	 * Finishes this screen before passing the MainActivity intent to the application's login.
	 */
	private void openVideoListActivity() {
		finish();
		HomecaApplication_.instance.login(new Intent(this, MainActivity.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 7 and 8 match the cases in login(int); case 9 (wifi MAC) has no menu item here.
		menu.add(0, 7, 0, getResources().getString(R.string.imsilogin));
		menu.add(0, 8, 0, getResources().getString(R.string.imeilogin));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The item id itself is the selector for login(int); ids other than 7, 8 and 9 fall into
		// its empty default and nothing is sent.
		int loginType = item.getItemId();
		login(loginType);
		return true;
	}

	/**
	 * Maps a menu id to a server login type (7→1 IMSI, 8→2 IMEI, 9→4 wifi MAC) and sends the same
	 * device identifier as both param1 and param2. Only the IMSI is checked for emptiness before
	 * sending.
	 */
	public void login(int loginType) {
		User user = HomecaApplication.instance.getCurrentUser();
		Map<String,Object> params= new HashMap<String,Object>();
		switch (loginType) {
		case 7:
			this.loginType = 1;
			if (TextUtils.isEmpty(user.getImsi())) {
				Toast.makeText(this, R.string.loginerror1,
						Toast.LENGTH_SHORT).show();
			}else{
				params.put("param1", user.getImsi());
				params.put("param2", user.getImsi());
				params.put("loginType", "1");
				runTask(LoginTask.class,params);
			}
			break;
		case 8:
			this.loginType = 2;
			params.put("param1", user.getImei());
			params.put("param2", user.getImei());
			params.put("loginType", "2");
			runTask(LoginTask.class,params);
			
			break;
		case 9:
			this.loginType = 4;
			params.put("param1", user.getWifiMac());
			params.put("param2", user.getWifiMac());
			params.put("loginType", "4");
			runTask(LoginTask.class,params);
			break;
		default:
		}
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof LoginTask) {
			getFeedBack().start(getString(R.string.loginTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		// Only an OK result is handled here; other TaskResult values fall through. The bundle must
		// hold "RESULT", because switching on a null enum throws.
		super.onPostExecute(task, result);
		TaskResult rstResult = (TaskResult) result.getSerializable("RESULT");
		switch (rstResult) {
		case OK:
			if (task instanceof LoginTask) {
				String code = result.getString("INFO");
				// Code 103 stores the remember flags as "1"/"0" together with the typed password,
				// then proceeds. Codes 101, 102 and 114 proceed without saving anything.
				if ("103".equals(code)) {
					User user = HomecaApplication.instance.getCurrentUser();
					user.setCheckAccount(mAccountCheck.isChecked()?"1":"0");
					user.setCheckPassword(mPassCheck.isChecked()?"1":"0");
					user.setPassword(mPwdText.getText().toString());
					user.saveSet(this);
					openVideoListActivity();
					
				} else if ("101".equals(code) || "102".equals(code)
						|| "114".equals(code)) {
					openVideoListActivity();
				} else if ("111".equals(code)) {
					Toast.makeText(this, getString(R.string.loginerror),
							Toast.LENGTH_SHORT).show();
				} else if ("107".equals(code)) 
				{
					// Code 107 picks its message from the last menu login type: loginerror1 for
					// IMSI (1), loginerror2 for any other value.
					if(loginType==1)
					{
					 Toast.makeText(this, getString(R.string.loginerror1),
					 Toast.LENGTH_SHORT).show();
					}else 
					{
						Toast.makeText(this, getString(R.string.loginerror2),
								 Toast.LENGTH_SHORT).show();
					}
				} else if ("110".equals(code)) {
					Toast.makeText(this, getString(R.string.loginerror3),
							Toast.LENGTH_SHORT).show();
				} else if ("113".equals(code)) {
					Toast.makeText(this, getString(R.string.loginerror4),
							Toast.LENGTH_SHORT).show();
				} else if ("115".equals(code)) {
					// Code 115 opens the activation dialog for the account currently typed in the
					// field.
					ActiveFragment_.show(this, mAccountText.getText().toString());
				} else if ("200".equals(code)) {
					Toast.makeText(this, getString(R.string.loginAgentErr),
							Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this, getString(R.string.loginerror5),
							Toast.LENGTH_SHORT).show();
				}

			}
			break;

		}
	}

	/**
	 * Static and holding the activity only weakly, so a queued resize message does not keep a
	 * finished activity reachable.
	 */
	static class InputHandler extends Handler {

		private WeakReference<LoginActivity> mLoginActivity;

		public InputHandler(LoginActivity act) {
			mLoginActivity = new WeakReference<LoginActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {

			LoginActivity act = mLoginActivity.get();
			// If the activity has already been collected, the message is dropped without touching
			// any view.
			if (act != null) {
				switch (msg.what) {
				case MSG_RESIZE: {
					switch (msg.arg1) {
					case BIGGER:
						act.mSmallLogo.setVisibility(View.GONE);
						act.mLargeLogo.setVisibility(View.VISIBLE);
						break;
					case SMALLER:
						act.mSmallLogo.setVisibility(View.VISIBLE);
						act.mLargeLogo.setVisibility(View.GONE);
						break;
					}
				}

					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}
}
