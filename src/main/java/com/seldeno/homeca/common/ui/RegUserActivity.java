/*
 * Drives a registration screen: the user requests a verification code for a phone number, then
 * submits email, code and a twice-typed password, and on success is logged in automatically.
 * Button clicks start background tasks through runTask, and the task callbacks below decide what
 * happens next. The chain runs either from the code request to a countdown timer, or from
 * registration to login and then to the main screen. The countdown state in delayGet and timerTask
 * is shared between the code-request result and the timer's progress updates.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.GetRegCodeTask;
import com.seldeno.homeca.common.newtask.LoginTask;
import com.seldeno.homeca.common.newtask.RegUserTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.TimerTask;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.common.util.StringUtil;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.Map;

public class RegUserActivity extends BaseActivity implements View.OnClickListener {

	EditText mEmail;

	EditText mTel;

	EditText mCode;

	EditText mPwd;

	EditText mRepwd;

	TextView mBtnCode;

	View mBtnOk;

	/**
	 * Handle to the running countdown, kept so it can be cancelled once the countdown ends; null
	 * when none is running.
	 */
	TimerTask timerTask;
	/**
	 * Countdown counter. It is set, to 60, only when a code request succeeds, which is also the
	 * only place the timer is started, so timer updates never see it unset.
	 */
	private Integer delayGet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reguser);
		getSupportActionBar().setTitle(getString(R.string.regUser));
		mEmail = (EditText) findViewById(R.id.email);
		mTel = (EditText) findViewById(R.id.tel);
		mCode = (EditText) findViewById(R.id.code);
		mPwd = (EditText) findViewById(R.id.pwd);
		mRepwd = (EditText) findViewById(R.id.repwd);
		mBtnCode = (TextView) findViewById(R.id.btgetcode);
		mBtnOk = findViewById(R.id.reg);
		mRepwd.setOnEditorActionListener(new HideSoftInputByEditAction());
		mBtnCode.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btgetcode:
			getCode();
			break;
		case R.id.reg:
			regUser();
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts only a non-empty entry of exactly 11 characters and shows a toast for the first rule
	 * that fails. For example, a 10-character entry fails the length check and returns false. Only
	 * the length is checked, not whether the characters are digits.
	 */
	private boolean checkPhoneNum() {
		boolean result = false;
		String phonenum = mTel.getText().toString();
		if (TextUtils.isEmpty(phonenum)) {
			Toast.makeText(this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT)
					.show();
		} else if (phonenum.length() != 11) {
			Toast.makeText(this, R.string.errphonelength, Toast.LENGTH_SHORT)
					.show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Sends the phone number in a GetRegCode bean under the "getRegCode" key; nothing is sent if
	 * the number fails validation.
	 */
	private void getCode() {
		if (checkPhoneNum()) {
			GetRegCode rs = new GetRegCode();
			rs.setUsercelid(mTel.getText().toString());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("getRegCode", rs);
			this.runTask(GetRegCodeTask.class, params);
		}
	}

	/**
	 * Logs in with the email field as user name and the password just registered, using login type
	 * "3". It is called only after registration succeeds, and its result is handled in
	 * onPostExecute.
	 */
	private void login() {
		String username = mEmail.getText().toString();
		String pwd = mPwd.getText().toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("param1", username);
		params.put("param2", pwd);
		params.put("loginType", "3");
		this.runTask(LoginTask.class, params);
	}

	/**
	 * Validates phone, email, code, non-empty password and matching repeat, in that order, and
	 * stops with a toast at the first failure. Only when all of them pass does it run the
	 * registration task.
	 */
	private void regUser() {
		if (!checkPhoneNum()) {
			return;
		}
		if (!StringUtil.isEmail(mEmail.getText().toString())) {

			Toast.makeText(this, R.string.errEmail, Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(mCode.getText().toString())) {
				Toast.makeText(this, R.string.errEmptyRegCode,
						Toast.LENGTH_SHORT).show();
			} else {
				String newPwd = mPwd.getText().toString();
				String reNewPwd = mRepwd.getText().toString();
				if (TextUtils.isEmpty(newPwd)) {
					Toast.makeText(this, R.string.errEmptyNewPwd,
							Toast.LENGTH_SHORT).show();
				} else if (newPwd.equals(reNewPwd)) {
					RegUser rs = new RegUser();
					rs.setWarningcelno(mTel.getText().toString());
					// The email doubles as the account id and the user name, while the phone
					// number goes into the warning number field.
					rs.setUsercelid(mEmail.getText().toString());
					rs.setUsername(rs.getUsercelid());
					rs.setDynamiccode(mCode.getText().toString());
					rs.setPassword(mPwd.getText().toString());
					rs.setHashcode("");

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("regUser", rs);
					this.runTask(RegUserTask.class, params);
				} else {
					Toast.makeText(this, R.string.errUnequalPwd,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Closes this screen and hands the main-screen intent to the application's login method.
	 */
	private void openVideoListActivity() {
		finish();
		HomecaApplication_.instance.login(
				new Intent(this, MainActivity.class));
	}

	@Override
	public void onProgressUpdate(GenericTask task, Bundle param) {
		super.onProgressUpdate(task, param);
		if (task instanceof TimerTask) {
			// countdown before the code can be requested again
			if (delayGet > 0) {
				mBtnCode.setEnabled(false);
				mBtnCode.setText(String.format(
						getString(R.string.delayGetResetCodeFormat), delayGet));
			} else {
				if (timerTask != null) {
					timerTask.cancel(true);
					timerTask = null;
				}
				mBtnCode.setEnabled(true);
				mBtnCode.setText(R.string.reggetcode);
			}
			// Decrements after every tick, so after the re-enabling tick the counter is -1.
			delayGet--;
		}
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof GetRegCodeTask) {
			getFeedBack().start(this.getString(R.string.getRegCodeTaskPer));
		}
		if (task instanceof RegUserTask) {
			getFeedBack().start(this.getString(R.string.RegUserTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);
		// The task outcome arrives as a serialized TaskResult under "RESULT". ACCOUNTHAVE is
		// handled the same for any task type, while OK is split by task type.
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof GetRegCodeTask) {
				Toast.makeText(this, R.string.getResetCodeTaskSuccess,
						Toast.LENGTH_SHORT).show();
				// Starts a 60-step countdown, passing an interval of 1000 to the timer task, which
				// blocks repeat code requests until it ends.
				delayGet = 60;

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("interval", 1000);
				timerTask = (TimerTask) this.runTask(TimerTask.class, params);

			} else if (task instanceof RegUserTask) {
				Toast.makeText(this, R.string.RegUserTaskSuccess,
						Toast.LENGTH_SHORT).show();
				// Registration success immediately triggers login with the same credentials.
				login();

			} else if (task instanceof LoginTask) {
				// The login task reports its outcome as a code string under "INFO". Only "103"
				// opens the main screen, three other codes get their own messages, and anything
				// else gets a generic login error.
				String code = result.getString("INFO");
				if ("103".equals(code)) {
					openVideoListActivity();
				} else if ("111".equals(code)) {
					Toast.makeText(this, getString(R.string.loginerror),
							Toast.LENGTH_SHORT).show();
				} else if ("110".equals(code)) {
					Toast.makeText(this, getString(R.string.loginerror3),
							Toast.LENGTH_SHORT).show();
				} else if ("113".equals(code)) {
					Toast.makeText(this, getString(R.string.loginerror4),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getString(R.string.loginerror5),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case ACCOUNTHAVE:
			Toast.makeText(this, getString(R.string.accounthave),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
