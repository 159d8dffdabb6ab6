/*
 * Resets a password by phone in two steps: request a reset code, then send that code with a new
 * password. Both clicks validate the fields and hand the work to the password service from the
 * application's agent factory, passing this activity and taskManager so the task callbacks land
 * here. After a code is sent, onPostExecute starts a TimerTask. Each of its progress updates
 * counts delayGet down, and the code button stays disabled until the count runs out.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.newtask.ChangePasswordTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.GetResetCodeTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.TimerTask;
import com.seldeno.homeca.common.services.IPasswordService;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.common.util.StringUtil;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.Map;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mCellPhone;
    private TextView mResetDisplay;
    private TextView mBtOk;
    private TextView mBtGetCode;

    private EditText mResetCode;
    private EditText mNewPwd;
    private EditText mReNewPwd;

    /**
     * Remaining countdown value shown on the code button; it is null until the first code request
     * succeeds.
     */
    private Integer delayGet;
    /**
     * The running countdown task, kept so it can be cancelled when the count reaches 0.
     */
    TimerTask timerTask;
    
    private IPasswordService mPasswordService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_navigate);
        getSupportActionBar().setTitle(getString(R.string.findPwd));
        mCellPhone = (EditText) findViewById(R.id.cellphone);
        mBtGetCode = (TextView) findViewById(R.id.btgetcode);
        mResetDisplay = (TextView) findViewById(R.id.resetdisplay);
        mResetCode = (EditText) findViewById(R.id.resetcode);
        mNewPwd = (EditText) findViewById(R.id.newpwd);
        mReNewPwd = (EditText) findViewById(R.id.renewpwd);
        mBtOk = (TextView) findViewById(R.id.btok);

        mReNewPwd.setOnEditorActionListener(new HideSoftInputByEditAction());

        mBtGetCode.setOnClickListener(this);
        mBtOk.setOnClickListener(this);
        
        // Prefills the phone field only when the signed-in user name passes StringUtil.isMobileNO.
        if (StringUtil.isMobileNO(HomecaApplication.instance.getCurrentUser().getUsername())) {
            mCellPhone.setText(HomecaApplication.instance.getCurrentUser()
                    .getUsername());
        }
        
        mPasswordService = HomecaApplication.instance.getAgentFactory().getPasswordService();
    }

    @Override
    public void onClick(View v) {
        // Routes the two buttons registered in onCreate, and any other view is ignored.
        switch (v.getId()) {
        case R.id.btok:
            changePassword();
            break;
        case R.id.btgetcode:
            getResetCode();
            break;
        }
    }

    private void getResetCode() {
        if (TextUtils.isEmpty(mCellPhone.getText().toString())) {
            Toast.makeText(PasswordActivity.this, R.string.errEmptyCellPhone,
                    Toast.LENGTH_SHORT).show();
            return;
        }else{
        	String phonenum = mCellPhone.getText().toString();
        	// Only an 11-character entry is sent; the length is checked, not the characters.
        	if(phonenum.length()!=11){
        		Toast.makeText(PasswordActivity.this, R.string.errphonelength,
                        Toast.LENGTH_SHORT).show();
        	        return;
        	}else{
          mPasswordService.getResetCode(this, taskManager, this, mCellPhone.getText().toString());
        	}
        }
        
    }

    /**
     * Checks run in order and stop at the first failure: phone, reset code, new password, then
     * equality with the confirmation. Only then does the service receive a ChangePassword built
     * from the phone, code and new password.
     */
    private void changePassword() {
        if (TextUtils.isEmpty(mCellPhone.getText().toString())) {
            Toast.makeText(PasswordActivity.this, R.string.errEmptyCellPhone,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mResetCode.getText().toString())) {
            Toast.makeText(PasswordActivity.this, R.string.errEmptyResetCode,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String newPwd = mNewPwd.getText().toString();
        String reNewPwd = mReNewPwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(PasswordActivity.this, R.string.errEmptyNewPwd,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (!newPwd.equals(reNewPwd)) {
            Toast.makeText(PasswordActivity.this, R.string.errUnequalPwd,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        mPasswordService.changePassword(this, taskManager, this, new ChangePassword(mCellPhone.getText().toString(), mResetCode.getText().toString(), newPwd));
    }

    @Override
    public void onProgressUpdate(GenericTask task, Bundle param) {
        super.onProgressUpdate(task, param);
        if (task instanceof TimerTask) {
            // Tracing from 60, the updates show 60 down to 1 with the button disabled. The update
            // that sees 0 cancels the timer and re-enables the button, and delayGet ends at -1, so
            // there are 61 updates in all.
            if (delayGet > 0) {
                mBtGetCode.setEnabled(false);
                mBtGetCode.setText(String.format(
                        getString(R.string.delayGetResetCodeFormat), delayGet));
            } else {
                if(timerTask != null) {
                    // Cancelling and clearing the field means any later update finds no task and
                    // only resets the button again.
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
        // Each service task shows its own progress message, and other tasks use the base feedback.
        if (task instanceof GetResetCodeTask) {
            getFeedBack().start(getString(R.string.getResetCodeTaskPer));
        } else if (task instanceof ChangePasswordTask) {
            getFeedBack().start(getString(R.string.changePasswordTaskPre));
        } else {
            super.onPreExecute(task);
        }
    }

    @Override
    public void onPostExecute(GenericTask task, Bundle result) {
        super.onPostExecute(task, result);
        TaskResult taskResult = (TaskResult) result
                .getSerializable("RESULT");
        switch (taskResult) {
        case OK:
            if (task instanceof GetResetCodeTask) {
                Toast.makeText(PasswordActivity.this,
                        R.string.getResetCodeTaskSuccess, Toast.LENGTH_SHORT)
                        .show();
                // Set before the timer starts, so the first progress update already shows 60.
                delayGet = 60;
                // start timer
                Map<String, Object> params = new HashMap<String, Object>();
                // An interval of 1000 is passed to TimerTask, and the returned task is stored so
                // the countdown can stop it.
                params.put("interval", 1000);
                timerTask = (TimerTask) runTask(TimerTask.class, params);
                break;
            }
            // After the success toast, control falls into the empty default, so nothing else
            // changes. A failed task shows no message here.
            if (task instanceof ChangePasswordTask) {
                Toast.makeText(PasswordActivity.this,
                        R.string.changePasswordTaskSuccess, Toast.LENGTH_SHORT)
                        .show();
            }
        default:
        }
    }
}
