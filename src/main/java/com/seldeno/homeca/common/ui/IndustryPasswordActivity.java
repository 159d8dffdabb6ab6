/*
 * Resets a password by SMS code. The user first requests a code for an 11-character mobile number
 * with an accepted prefix, then submits that code with a new password entered twice. Each step
 * validates locally before running a background task through runTask, whose lifecycle comes back
 * through onPreExecute, onProgressUpdate and onPostExecute. After a code request succeeds, a
 * one-second TimerTask counts delayGet down from 60, keeping the get-code button disabled and
 * showing the seconds left until it re-enables the button. The server's "INFO" result codes are
 * mapped to toast messages.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BusinessUserInfo;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.GetCodeTask;
import com.seldeno.homeca.common.newtask.MondifyInduPwdTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.TimerTask;
import com.seldeno.homeca.common.services.IPasswordService;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.Map;

public class IndustryPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText mCellPhone;
	private TextView mBtGetCode;
	private TextView mResetDisplay;
	private EditText mResetCode;
	private EditText mNewPwd;
	private EditText mReNewPwd;
	private TextView mBtOk;
	private IPasswordService mPasswordService;
	/**
	 * Seconds left before another code may be requested. It stays null until the first successful
	 * code request sets it to 60.
	 */
	private Integer delayGet;
	TimerTask timerTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_navigate);
		getSupportActionBar().setTitle(getString(R.string.findPwd));
		mCellPhone = (EditText)findViewById(R.id.cellphone);
		mBtGetCode = (TextView)findViewById(R.id.btgetcode);
		mResetDisplay = (TextView)findViewById(R.id.resetdisplay);
		mResetCode = (EditText)findViewById(R.id.resetcode);
		mNewPwd = (EditText)findViewById(R.id.newpwd);
		mReNewPwd = (EditText)findViewById(R.id.renewpwd);
		mBtOk = (TextView)findViewById(R.id.btok);
		mReNewPwd.setOnEditorActionListener(new HideSoftInputByEditAction());
		
		mBtGetCode.setOnClickListener(this);
		mBtOk.setOnClickListener(this);
		
		// Pre-fills the number from the application's BusinessUserInfo; the field stays editable.
		BusinessUserInfo bi = HomecaApplication.instance.getBui();
		mCellPhone.setText(bi.getMobilePhone());
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btok:
			changePassword();
			break;
		case R.id.btgetcode:
			getResetCode();
			break;
		}
	}

	private void getResetCode() {
		if(TextUtils.isEmpty(mCellPhone.getText().toString())) {
            Toast.makeText(this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
        } else {
        	String phonenum = mCellPhone.getText().toString();
        	// The number must be exactly 11 characters. First three characters that are not all
        	// digits count as a prefix that is not accepted.
        	if (phonenum.length() != 11) {
        		Toast.makeText(this, R.string.errphonelength, Toast.LENGTH_SHORT).show();
        	} else {
        		//判断号段(前三位)
        		int num = TextUtils.isDigitsOnly(phonenum.substring(0, 3)) ? Integer.parseInt(phonenum.substring(0, 3)) : 0;
        		if (num == 133 || num == 181 || num == 180 || num == 153 || num == 189){
        			//发送手机验证码
        			Map<String,Object> params = new HashMap<String,Object>();
    		    	params.put("mobilephone", phonenum);
    		    	params.put("type", "2");
        			runTask(GetCodeTask.class,params);
        		} else {
        			Toast.makeText(this, R.string.errphonenum, Toast.LENGTH_SHORT).show();
        		}
        	}
        }
	}

	private void changePassword() {
		if(TextUtils.isEmpty(mCellPhone.getText().toString())) {
            Toast.makeText(this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mResetCode.getText().toString())) {
        	Toast.makeText(this, R.string.errEmptyResetCode, Toast.LENGTH_SHORT).show();
        } else {
        	String newPwd = mNewPwd.getText().toString();
        	String reNewPwd = mReNewPwd.getText().toString();
        	if (TextUtils.isEmpty(newPwd)) {
                Toast.makeText(this, R.string.errEmptyNewPwd, Toast.LENGTH_SHORT).show();
        	} else if (newPwd.length() >= 6||reNewPwd.length() >= 6) {
        		if (newPwd.equals(reNewPwd)) {
                    Map<String,Object> params = new HashMap<String,Object>();
            		params.put("mobilephone", mCellPhone.getText().toString());
            		params.put("password", newPwd);
            		params.put("code", mResetCode.getText().toString());
            		runTask(MondifyInduPwdTask.class,params);
        		} else {
        			Toast.makeText(this, R.string.errUnequalPwd, Toast.LENGTH_SHORT).show();
        		}
        	} else {
        		Toast.makeText(this, R.string.pwdlength, Toast.LENGTH_SHORT).show();
        	}
    	}
	}
	//修改密码中手机号码间隔时间
	@Override
	public void onProgressUpdate(GenericTask task,Bundle param){
       super.onProgressUpdate(task,param);
       // Each tick shows the count and then decrements it. Starting at 60, the button reads 60, 59
       // … 1. On the tick that sees 0, the timer is cancelled and the button is restored.
       if(task instanceof TimerTask){
				// delayGet is set only by a successful code request, the same place that starts
				// the timer, so it is non-null on any TimerTask tick.
				if (delayGet > 0){
					mBtGetCode.setEnabled(false);
					mBtGetCode.setText(String.format(getString(R.string.delayGetResetCodeFormat), delayGet));
				} else {
					if(timerTask != null){
						timerTask.cancel(true);
						timerTask = null;
					}
					mBtGetCode.setEnabled(true);
					mBtGetCode.setText(R.string.findPwdGetCode);
				}
				delayGet--;
			}
	}
	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof GetCodeTask) {
    		getFeedBack().start(getString(R.string.getResetCodeTaskPer));
    	}
		if (task instanceof MondifyInduPwdTask) {
    		getFeedBack().start(getString(R.string.changePasswordTaskPre));
    	} 
    	else {
    		super.onPreExecute(task);
    	}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);
    	// The bundle must carry a TaskResult under "RESULT". Only OK is handled here; other
    	// outcomes get nothing beyond what super does.
    	TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
    	switch (taskResult) {
    	case OK:
    		if (task instanceof GetCodeTask) {
	    		String code = result.getString("INFO");
				if ("0".equals(code)) {
					Toast.makeText(this, R.string.getResetCodeTaskSuccess, Toast.LENGTH_SHORT).show();
					
					// Set before the timer starts so the first tick reads 60.
					delayGet = 60;
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("interval", 1*1000);
					// The reference is kept so that onProgressUpdate can cancel the timer when the
					// count reaches zero.
					timerTask = (TimerTask) runTask(TimerTask.class, params);
				} else if ("24".equals(code)) {
					Toast.makeText(this, R.string.earncode, Toast.LENGTH_SHORT).show();
				} else if ("19".equals(code)) {
					Toast.makeText(this, R.string.userhave, Toast.LENGTH_SHORT).show();
				} else if ("24".equals(code)) {
					Toast.makeText(this, R.string.earncode, Toast.LENGTH_SHORT).show();
				} else if ("23".equals(code)) {
					Toast.makeText(this, R.string.codeouttime, Toast.LENGTH_SHORT).show();
				} else if ("22".equals(code)) {
					Toast.makeText(this, R.string.codeworry, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.getResetCodeTaskFail, Toast.LENGTH_SHORT).show();
				}
    		}
    		else if(task instanceof MondifyInduPwdTask) {
    			String code = result.getString("INFO");
				// On "0" the success toast shows but the screen stays open. Codes not listed below
				// show no message.
				if ("0".equals(code)) {
    				Toast.makeText(this, R.string.changePasswordTaskSuccess, Toast.LENGTH_SHORT).show();
    			} else if ("-1".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.unknowerror), Toast.LENGTH_LONG).show();
				} else if ("12".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.userloading), Toast.LENGTH_LONG).show();
				} else if ("10".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.userqu), Toast.LENGTH_LONG).show();
				} else if ("20".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.nousers), Toast.LENGTH_LONG).show();
				} else if ("22".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.applet_seccode_fail_tip), Toast.LENGTH_LONG).show();
				} else if ("23".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.codeouttime), Toast.LENGTH_LONG).show();
				} else if ("17".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.pwdstate), Toast.LENGTH_LONG).show();
				}
    		} break;
		}
	}
	
}
