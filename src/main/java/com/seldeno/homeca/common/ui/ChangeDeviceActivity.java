/*
 * Lets the user move an existing camera entry onto a new device identifier, taking the current
 * entry from the CameraInfo in the intent extra "CAMERAION". The new identifier and a count come
 * from typing or from a scan; the scan goes through CaptureActivity and comes back through
 * onActivityResult, which fills both fields. The add button runs changeDevice to validate the
 * input, then bindDevice builds a ChangeDevice request and hands it to the IChangeDevice service
 * from the application's agent factory. The task callbacks show a progress message, and on an OK
 * result the activity returns RESULT_OK and closes.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.CodeScanResultHelper;
import com.seldeno.homeca.common.newtask.ChangeDeviceTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IChangeDevice;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

public class ChangeDeviceActivity extends BaseActivity {

    private TextView              edNickName;
    private EditText              edCamerainnew, edNvrCnt;

    /**
     * Request code for the scan started from the scan button, matched again in onActivityResult.
     */
    public static final int       REQUEST_FOR_UID = 0;

    public static final String    DEVICE          = "DEVICE";
    public static final int       REQUEST_FOR_BIND= 1;

    private CameraInfo            cameraInfo;
    private IChangeDevice         changeDevice;
    private TextView              oldCamerain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changedevice);

        // The extra is dereferenced unconditionally at the end of onCreate, so a caller that omits
        // "CAMERAION" makes this activity fail at startup.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");

        getSupportActionBar().setTitle(getString(R.string.changeDevice));

        changeDevice = HomecaApplication.instance.getAgentFactory().getChangeDevice();

        // One listener serves both buttons and tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btscan:
                        Intent intent = new Intent(ChangeDeviceActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_FOR_UID);
                        break;
                    case R.id.btadd: {
                        changeDevice();
                    }
                        break;
                }
            }
        };
        findViewById(R.id.btscan).setOnClickListener(listener);
        findViewById(R.id.btadd).setOnClickListener(listener);

        edCamerainnew = (EditText) findViewById(R.id.camerain);
        edNickName = (TextView) findViewById(R.id.nickname);
        edNvrCnt = (EditText) findViewById(R.id.nvrcnt);
        // The count starts at "0", so it parses without edits and bindDevice adds no suffix unless
        // the user changes it.
        edNvrCnt.setText("0");
        edNvrCnt.setOnEditorActionListener(new HideSoftInputByEditAction());
        
        oldCamerain = (TextView) findViewById(R.id.oldcamerain);

        // The nickname view shows the camera's camerasn, and the read-only old field shows the
        // current camerain that the request will replace.
        edNickName.setText(cameraInfo.getCamerasn());
        oldCamerain.setText(cameraInfo.getCamerain());
    }

    /**
     * Validates before anything is sent. An empty identifier shows adddeviceerror. A count that
     * does not parse as an int, or falls outside 0 to 32 inclusive, shows adddeviceerror2 and
     * returns. For example, "33" or "abc" are rejected, while "0" and "32" pass.
     */
    private void changeDevice() {
        String camerain = edCamerainnew.getText().toString();

        if (TextUtils.isEmpty(camerain)) {
            Toast.makeText(this, getResources().getString(R.string.adddeviceerror), Toast.LENGTH_SHORT).show();
        } else {

            try {
                int cnt = Integer.parseInt(edNvrCnt.getText().toString());
                if (cnt < 0 || cnt > 32) {
                    Toast.makeText(this, getResources().getString(R.string.adddeviceerror2), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, getResources().getString(R.string.adddeviceerror2), Toast.LENGTH_SHORT).show();
                return;
            }

            // bindDevice parses the count field again and relies on the check above for that parse
            // to succeed.
            bindDevice();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled scan, leave both fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The scan button's result. Indexes 0 and 1 are read without a length check, so
                // the scan result must hold at least two entries.
                case REQUEST_FOR_UID:
                    String ddns = data.getStringExtra("ddns");
                    // The raw scanned text is split by CodeScanResultHelper. A scanned count is
                    // not range-checked here; the 0 to 32 check runs only when add is pressed.
                    String[] contents = CodeScanResultHelper.scanResult(ddns);
                    edCamerainnew.setText(contents[0]);
                    edNvrCnt.setText(contents[1]);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds the request from the current user, the old camerain, the new identifier and the
     * existing camerasn. A positive count is appended after a colon: identifier "ABC" with count 4
     * becomes "ABC:4", while count 0 leaves "ABC".
     */
    private void bindDevice() {
        String camerain = edCamerainnew.getText().toString();
        User user = HomecaApplication.instance.getCurrentUser();

        int nvrcount = Integer.parseInt(edNvrCnt.getText().toString());
        if (nvrcount > 0) {
            camerain += ":" + nvrcount;
        }
        ChangeDevice cd = new ChangeDevice(user.getAgentid(), user.getUsername(), cameraInfo.getCamerain(), camerain, cameraInfo.getCamerasn());

        // Passes this activity and the inherited taskManager along with the request to the
        // service.
        changeDevice.changeDevice(this, taskManager, this, cd);
    }

    /**
     * Only ChangeDeviceTask gets the changeDeviceTaskPre message; other tasks use the base
     * activity's handling.
     */
    public void onPreExecute(GenericTask task) {
        if (task instanceof ChangeDeviceTask) {
            getFeedBack().start(getString(R.string.changeDeviceTaskPre));
        } else {
            super.onPreExecute(task);
        }
    }

    /**
     * The base class handles the result first. The outcome is then read as a TaskResult under
     * "RESULT". On OK, a success toast is shown and RESULT_OK goes back to the starting activity
     * before finishing; any other result leaves the screen open with nothing more shown here.
     */
    public void onPostExecute(GenericTask task, Bundle result) {
        super.onPostExecute(task, result);
        TaskResult r = (TaskResult) result.getSerializable("RESULT");
        switch (r) {
            case OK:
                Toast.makeText(this, getResources().getString(R.string.bindsuccess), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                break;
            default:

                break;
        }
    }
}
