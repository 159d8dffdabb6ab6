/*
 * Lets the user change a password from three fields: current, new and confirmation. changePassword
 * checks them in order and then runs ChangeIndustryPassWordTask through runTask, with the values
 * under "oldpwd" and "newpwd". onPreExecute shows a progress message for that task. onPostExecute
 * turns the "INFO" code string in the result bundle into a toast. The activity stays open
 * afterward, whatever the outcome.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.newtask.ChangeIndustryPassWordTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.TimerTask;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText moldpwd;
    private EditText mnewpwd;
    private EditText mrenewpwd;
    private TextView mBtOk;
    TimerTask        timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passwordmodify);

        getSupportActionBar().setTitle(getString(R.string.modifypw));

        // Field names and view ids are offset by one: the current password is read from view
        // newpwd, the new one from renewpwd and the confirmation from rerenewpwd.
        moldpwd = (EditText) findViewById(R.id.newpwd);
        mnewpwd = (EditText) findViewById(R.id.renewpwd);
        mrenewpwd = (EditText) findViewById(R.id.rerenewpwd);

        mBtOk = (TextView) findViewById(R.id.btok);
        mBtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btok:
                changePassword();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty current password, then empty new
     * password, then confirmation not equal to the new one. Both empty checks show the
     * errEmptyNewPwd message. The comparison is exact String equality, so a difference in case or
     * a trailing space counts as a mismatch.
     */
    private void changePassword() {
        String oldPwd = moldpwd.getText().toString();
        String newPwd = mnewpwd.getText().toString();
        String repwd = mrenewpwd.getText().toString();

        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, R.string.errEmptyNewPwd, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, R.string.errEmptyNewPwd, Toast.LENGTH_SHORT).show();
        } else if (!repwd.equals(newPwd)) {
            Toast.makeText(this, R.string.errUnequalPwd, Toast.LENGTH_SHORT).show();
        } else {

            // Only the current and new values are sent; the confirmation is used solely for the
            // local check.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("oldpwd", oldPwd);
            params.put("newpwd", newPwd);
            runTask(ChangeIndustryPassWordTask.class, params);

        }
    }

    public void onProgressUpdate(GenericTask task, Bundle param) {
        super.onProgressUpdate(task, param);
        if (task instanceof TimerTask) {
        }
    }

    public void onPreExecute(GenericTask task) {
        if (task instanceof ChangeIndustryPassWordTask) {
            getFeedBack().start(getString(R.string.changePasswordTaskPre));
        } else {
            super.onPreExecute(task);
        }
    }

    /**
     * An OK TaskResult only means the task completed. The outcome itself is the "INFO" string: "0"
     * shows the success toast, and each other listed code shows its own string resource as a long
     * toast. A code not listed, or a missing INFO, shows nothing. A non-OK result falls to the
     * default branch, where nothing beyond the base class's handling happens.
     */
    public void onPostExecute(GenericTask task, Bundle result) {
        super.onPostExecute(task, result);
        TaskResult r = (TaskResult) result.getSerializable("RESULT");
        switch (r) {
            case OK:
                if (task instanceof ChangeIndustryPassWordTask) {
                    String info = result.getString("INFO");
                    // Success only shows a toast; the activity neither finishes nor clears the
                    // fields.
                    if ("0".equals(info)) {
                        Toast.makeText(this, R.string.changePasswordTaskSuccess, Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(info)) {
                        Toast.makeText(this, getResources().getString(R.string.unknowerror), Toast.LENGTH_LONG).show();
                    } else if ("12".equals(info)) {
                        Toast.makeText(this, getResources().getString(R.string.userloading), Toast.LENGTH_LONG).show();
                    } else if ("10".equals(info)) {
                        Toast.makeText(this, getResources().getString(R.string.userqu), Toast.LENGTH_LONG).show();
                    } else if ("20".equals(info)) {
                        Toast.makeText(this, getResources().getString(R.string.nousers), Toast.LENGTH_LONG).show();
                    } else if ("22".equals(info)) {
                        Toast.makeText(this, getResources().getString(R.string.applet_seccode_fail_tip), Toast.LENGTH_LONG).show();
                    } else if ("23".equals(info)) {
                        Toast.makeText(this, getResources().getString(R.string.codeouttime), Toast.LENGTH_LONG).show();
                    } else if ("17".equals(info)) {
                        Toast.makeText(this, getResources().getString(R.string.pwdstate), Toast.LENGTH_LONG).show();
                    }

                }
                break;
            default:

                break;
        }
    }
}
