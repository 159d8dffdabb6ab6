/*
 * Lets the user edit the payout accounts held in the application-wide BussinessInfo and send them
 * to the server. onCreate fills the fields from that shared object, and submit validates the input
 * and starts a ModifyInfoTask through runTask. The task callbacks onPreExecute and onPostExecute
 * show progress and interpret the reply. The shared object is updated only after the server
 * answers with code "0", so a rejected change leaves the cached values as they were.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.ModifyInfoTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.Map;

public class PrivateInfoActivity extends BaseActivity {
	/**
	 * Shared instance from HomecaApplication, so values written to it after a successful submit
	 * are what later getBi() readers see.
	 */
	private BussinessInfo bi;
	/**
	 * Payment-method code sent as "paytype". It starts as the stored value and is replaced with
	 * "1" only when the yipay label is selected at submit time.
	 */
	private String acctype;
	private TextView msubmit;
	private EditText mYpayacc;
	private EditText mAlipayacc;
	private EditText mWeixinacc;
	private EditText mreacc;
	private Spinner mpaytype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setprivateinfo);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.privateinformation));
		bi = HomecaApplication.instance.getBi();
		mYpayacc = (EditText) findViewById(R.id.Ypayacc);
		mAlipayacc = (EditText) findViewById(R.id.Alipayacc);
		mWeixinacc = (EditText) findViewById(R.id.weixinacc);
		// Confirmation field, compared with mYpayacc only when the yipay type is selected, and
		// never sent to the server.
		mreacc = (EditText) findViewById(R.id.reacc);
		mpaytype = (Spinner) findViewById(R.id.paytype);

		acctype = bi.getPayMethod();

		mYpayacc.setText(bi.getBestPayAccount());// 融易付账号

		mAlipayacc.setText(bi.getAliPayAccount());// 支付宝账号

		mWeixinacc.setText(bi.getWeiXinAccount());// 微信账号

		// 收款方式
		String[] payTypes = getResources().getStringArray(R.array.paytypearray);
		// The spinner shows the string-array entries as they are, starting on the first entry
		// rather than on one derived from acctype.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, payTypes);
		mpaytype.setAdapter(adapter);
		mpaytype.setOnItemSelectedListener(spinnerSelectListener);

		msubmit = (TextView) findViewById(R.id.submit);
		msubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});
	}

	private AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private void submit() {

		// The account must be non-empty whichever pay type is selected; otherwise only the
		// Ypayaccnull toast is shown.
		if (TextUtils.isEmpty(mYpayacc.getText().toString())) {
			Toast.makeText(this,
					getResources().getString(R.string.Ypayaccnull), Toast.LENGTH_LONG).show();
		} else {

			String type = mpaytype.getSelectedItem().toString();

			String reacc = mreacc.getText().toString();

			// Compares the displayed label, so the R.string.yipay text must equal its entry in
			// paytypearray for this branch to run.
			if (type.equals(getString(R.string.yipay))) {// 账号类型是融易付

				acctype = "1";

				String acc = mYpayacc.getText().toString();

				// Example: "123" in the account field and "124" in the confirmation shows
				// accnotequal and returns without starting the task.
				if (!acc.equals(reacc)) {

					Toast.makeText(this,
							getResources().getString(R.string.accnotequal),
							Toast.LENGTH_LONG).show();

					return;

				}

			}

			// These keys are the request fields handed to ModifyInfoTask.
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("yPayacc", mYpayacc.getText().toString());

			params.put("alipayacc", mAlipayacc.getText().toString());

			params.put("weixacc", mWeixinacc.getText().toString());

			params.put("paytype", acctype);

			runTask(ModifyInfoTask.class, params);
		}
	}

	public void onPreExecute(GenericTask task) {
		if (task instanceof ModifyInfoTask) {
			// Only ModifyInfoTask gets the submitloading message; any other task goes to the base
			// handling.
			getFeedBack().start(getString(R.string.submitloading));
		} else
			super.onPreExecute(task);
	}

	public void onPostExecute(GenericTask task, Bundle result) {
		// Base handling runs first; any TaskResult other than OK gets no further handling here.
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result
				.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof ModifyInfoTask) {
				// "INFO" carries the server result code as text. A null or unlisted code falls
				// through to the changefailed toast.
				String code = result.getString("INFO");

				if ("0".equals(code)) {

					// Copies the current field values into the shared object so other screens see
					// the change without asking the server again.
					bi.setBestPayAccount(mYpayacc.getText().toString());

					bi.setAliPayAccount(mAlipayacc.getText().toString());

					bi.setWeiXinAccount(mWeixinacc.getText().toString());

					bi.setPayMethod(acctype);

					Toast.makeText(this,
							getResources().getString(R.string.modifysucc), Toast.LENGTH_LONG)
							.show();
				} else if ("-1".equals(code)) {
					Toast.makeText(this,
							getResources().getString(R.string.unknowerror), Toast.LENGTH_LONG)
							.show();
				} else if ("12".equals(code)) {
					Toast.makeText(this,
							getResources().getString(R.string.userloading), Toast.LENGTH_LONG)
							.show();
				} else if ("10".equals(code)) {
					Toast.makeText(this,
							getResources().getString(R.string.userqu), Toast.LENGTH_LONG)
							.show();
				} else if ("20".equals(code)) {
					Toast.makeText(this,
							getResources().getString(R.string.nousers), Toast.LENGTH_LONG)
							.show();
				} else if ("4".equals(code)) {
					Toast.makeText(this,
							getResources().getString(R.string.requesterror), Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.changefailed), Toast.LENGTH_LONG)
							.show();
				}

			}

			break;
		default:
			break;
		}
	}
}
