/*
 * Runs the business-account login screen that LoginActivity opens after three quick taps. login
 * requires both fields, sends them as "mobilephone" and "password" through LoginIndustryTask, and
 * onPostExecute turns the returned INFO code into either saved settings plus a move to
 * BussinessActivity, or a toast. onCreate runs initUi before restoreValue, which fills the form
 * from the application's BusinessUserInfo. Every resume logs the current session out first.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BusinessUserInfo;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.LoginIndustryTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.Map;

public class LoginBusinessActivity extends BaseActivity implements View.OnClickListener {


	public static final String TAG = "LoginActivity";
	 private EditText mAccountText = null;
	 private EditText mPwdText = null;
	 private TextView mRegIndustry = null;
	 private TextView mForgetpwd = null;
	 private CheckBox mPassCheck = null;
	 private CheckBox mAccountCheck = null;
	
	public void initUi() {
		 mAccountText = (EditText) findViewById(R.id.account_name);
		 mPwdText = (EditText) findViewById(R.id.account_password);
		 mRegIndustry = (TextView) findViewById(R.id.regUser);
		 mForgetpwd = (TextView) findViewById(R.id.forgetpwd);
		 mPassCheck = (CheckBox) findViewById(R.id.passCheck);
		 mAccountCheck = (CheckBox) findViewById(R.id.accountCheck);
		findViewById(R.id.login).setOnClickListener(this);
		 mRegIndustry.setOnClickListener(this);
		 mForgetpwd.setOnClickListener(this);
	}
	
	/**
	 * The account is checked before the password, so with both fields empty only the loginerror6
	 * toast appears.
	 */
	private void login() {
		
		 String name = mAccountText.getText().toString();
		 String pw = mPwdText.getText().toString();
		 if (TextUtils.isEmpty(name)) {
			 Toast.makeText(this, getString(R.string.loginerror6),
			 Toast.LENGTH_SHORT).show();
			 return; 
			 }
		 if(TextUtils.isEmpty(pw))
		 {
			 Toast.makeText(this, getString(R.string.errEmptyNewPwd),
					 Toast.LENGTH_SHORT).show();
					 return; 
		 }
		 Map<String,Object> params= new HashMap<String,Object>();
		 params.put("mobilephone", name);
		 params.put("password", pw);
		 runTask(LoginIndustryTask.class,params);
	}
	
	/**
	 * equals is called on both stored flags, so BusinessUserInfo must hold non-null values; "1"
	 * means checked.
	 */
	private void restoreValue() {
		BusinessUserInfo bi = HomecaApplication.instance.getBui();
		mAccountCheck.setChecked(bi.getCheckAccount().equals("1"));
		mPassCheck.setChecked(bi.getCheckPassword().equals("1"));
		if(mAccountCheck.isChecked()){
			mAccountText.setText(bi.getMobilePhone());
		}
		if(mPassCheck.isChecked()){
			mPwdText.setText(bi.getPassword());
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so any earlier session is
		// ended before this form is used.
		HomecaApplication.instance.logOut();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.regUser:
			intent = new Intent(this, RegBussinessActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			login();
			break;
		// Same coupling as on the home login: a remembered password forces the account to be
		// remembered too.
		case R.id.passCheck:
			if (mPassCheck.isChecked()) {
				mAccountCheck.setChecked(true);
			}
			break;
		case R.id.forgetpwd:
			intent = new Intent(this, IndustryPasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginbusiness);
		getSupportActionBar().hide();
		initUi();
		restoreValue();
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof LoginIndustryTask) {
			getFeedBack().start(getString(R.string.loginTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult rstResult = (TaskResult) result.getSerializable("RESULT");
		// Only an OK result is handled; the bundle must contain "RESULT" or the switch on null
		// throws.
		switch (rstResult) {
		case OK:
			if (task instanceof LoginIndustryTask) {
				String code = result.getString("INFO");
				// On code "0" the account flag is always stored as "1" whatever the checkbox
				// shows, and the phone and password are always stored; only the password flag
				// follows its checkbox. finish runs before BussinessActivity starts, so this
				// screen is no longer on the back stack.
				if ("0".equals(code)) {
					BusinessUserInfo bi = HomecaApplication.instance.getBui();
					if(mAccountCheck.isChecked()){
						
					}
					bi.setCheckAccount("1");
					bi.setCheckPassword(mPassCheck.isChecked()?"1":"0");
					bi.setMobilePhone(mAccountText.getText().toString());
					bi.setPassword(mPwdText.getText().toString());
					bi.saveSet(this);
					finish();
					Intent intent = new Intent(this, BussinessActivity.class);
					startActivity(intent);
				} else if ("-1".equals(code))
					Toast.makeText(this,
							getResources().getString(R.string.unknowerror),
							Toast.LENGTH_LONG).show();
				else if ("12".equals(code))
					Toast.makeText(this,
							getResources().getString(R.string.userloading),
							Toast.LENGTH_LONG).show();
				else if ("10".equals(code))
					Toast.makeText(this,
							getResources().getString(R.string.userqu),
							Toast.LENGTH_LONG).show();
				else if ("20".equals(code))
					Toast.makeText(this,
							getResources().getString(R.string.nousers),
							Toast.LENGTH_LONG).show();
				else if ("4".equals(code))
					Toast.makeText(this,
							getResources().getString(R.string.requesterror),
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this,
							getResources().getString(R.string.loginbussesinfo),
							Toast.LENGTH_LONG).show();
			}
			break;

		}
	}

}
