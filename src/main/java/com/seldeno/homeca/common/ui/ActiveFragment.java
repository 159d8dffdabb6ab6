/*
 * Shows a dialog that activates a login with a phone number and an SMS verification code. show()
 * puts the number in the arguments, afterInject builds the phone and code input items from it, and
 * afterViews binds them to the list through InputItemHelper. The code item's button validates only
 * the phone, fetches a code in the background and, on success, starts a 60-second countdown that
 * relabels that button. The done button validates both items and runs active() in the background;
 * activeResult then reports back on the UI thread and, on success, logs in through the host and
 * closes the dialog.
 */
package com.seldeno.homeca.common.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.InputItem;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.InputItemHelper;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the ActiveFragment_ subclass that wires the view, background and
 * UI-thread methods, so instances must come from that subclass, as show() does.
 */
@EFragment
public class ActiveFragment extends BaseDialogFragment implements
		InputItemHelper.InputItemHelperDelegate {
	@ViewById
	ListView listview;
	/**
	 * Index 0 is always the phone item and index 1 the code item; active(), buttonPressed() and
	 * TimeCount read them by these positions.
	 */
	List<InputItem<?>> activeItems = new ArrayList<InputItem<?>>();// 激活时的输入框信息
	InputItemHelper helper = new InputItemHelper();// 激活界面
	public static final String TEL = "TEL";
	private static final String TAG = "ActiveFragment";

	/**
	 * The number travels in the arguments bundle because afterInject reads it from there before
	 * any views exist.
	 */
	public static void show(FragmentActivity context, String tel) {
		ActiveFragment fg = new ActiveFragment_();
		Bundle bd = new Bundle();
		bd.putString(TEL, tel);
		fg.setArguments(bd);
		fg.show(context.getSupportFragmentManager(), TAG);
	}

	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		builder.setTitle(R.string.active);
		builder.setView(LayoutInflater.from(getActivity()).inflate(
				R.layout.simple_listview2, null));
		builder.setPositiveButton(R.string.done_action,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// checkItems returns an empty string when every item passes its regex,
						// otherwise a message that is shown as a toast.
						String result = helper.checkItems();
						if (result.length() > 0) {
							Toast.makeText(getActivity(), result,
									Toast.LENGTH_SHORT).show();
						} else {
							((BaseActivity)getActivity()).getFeedBack().start(getString(R.string.activing));
							active();
						}
					}
				});
		builder.setNegativeButton(R.string.cancel_action,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		return builder;

	}

	// 激活请求
	@Background
	void active() {
		// Sends the phone (item 0), the code (item 1) and the user's current IMEI.
		User user = HomecaApplication.instance.getCurrentUser();
		ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService()
				.regImeiLogin(getActivity(), (String)activeItems.get(0).value, (String)activeItems.get(1).value,user.getImei());
		if(result.getResultCode() == TaskResult.OK){
			String newImei = (String)result.getReturnData();
			//本地现存的是假IMEI号，需要保存回去
			if(!TextUtils.isEmpty(newImei)){
				SharedPreferences pre =	PreferenceManager
						.getDefaultSharedPreferences(HomecaApplication.instance);
				pre.edit().putString("imeiFake", newImei).commit();
				user.setImei(newImei);
			}
		}
		// activeResult is always posted, so the progress started by the click is ended on failure
		// too.
		activeResult(result.getResultCode() == TaskResult.OK);
	}

	// 激活请求结果
	@UiThread
	void activeResult(boolean success) {
		// Skips the UI work if the dialog was closed while the request ran.
		if (!this.isAdded()) {
			return;
		}
		((BaseActivity)getActivity()).getFeedBack().success();
		if (success) {
			Toast.makeText(getActivity(), R.string.op_succeed,
					Toast.LENGTH_SHORT).show();
			((LoginActivity)getActivity()).login(8);
			this.dismiss();
			
		} else
			Toast.makeText(getActivity(), R.string.op_failed,
					Toast.LENGTH_SHORT).show();
	}

	// 生成激活界面的输入项
	@AfterInject
	void afterInject() {
		Bundle bd = getArguments();
		String tel = bd.getString(TEL);
		InputItem<String> telInput = new InputItem<String>(
				R.layout.item_list_textedit, R.string.regtel, tel);
		// Accepts a 1 followed by ten digits, optionally preceded by "+" and a country code, so an
		// eleven-digit number starting with 1 passes.
		telInput.regex = "(\\+\\d+)?1\\d{10}$";
		activeItems.add(telInput);
		InputItem<String> code = new InputItem<String>(
				R.layout.item_list_textedit, R.string.regcode, "");
		// ".+" requires at least one character, so an empty code is rejected by checkItems.
		code.regex = ".+";
		// A choose button on this item reports presses through buttonPressed.
		code.hasChoose = 1;
		code.chooseText = getString(R.string.reggetcode);
		activeItems.add(code);
	}

	// 初始化激活界面的列表
	@AfterViews
	void afterViews() {
		helper.initHelper(getActivity(), listview, activeItems, this);
	}

	@Override
	public void switchChanged(InputItemHelper helper,
			InputItem<Boolean> inputItem) {

	}

	@Override
	public void actionGo(InputItemHelper helper, InputItem<?> inputItem) {

	}

	@Override
	public void buttonPressed(InputItemHelper helper, InputItem<?> inputItem) {
		// item is the string resource id given when the item was built, so only the code item
		// reacts.
		switch (inputItem.item) {
		case R.string.regcode:
			List<InputItem<?>> one = new ArrayList<InputItem<?>>();
			one.add(activeItems.get(0));// 获取申请验证码的手机号码
			// Only the phone item is checked, because the code is still empty when it is
			// requested.
			String result = helper.checkItems(one);// 检查格式是否合法
			if (result.length() > 0) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
			} else {
				((BaseActivity)getActivity()).getFeedBack().start(getString(R.string.getRegCodeTaskPer));
				getCode((String) activeItems.get(0).value);
			}
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	@Background
	void getCode(String tel) {
		GetRegCode request = new GetRegCode();
		request.setUsercelid(tel);
		request.setTimeout(1200);
		request.setActivecodetype("6");
		ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService()
				.getRegCode(getActivity(), request);
		boolean success = result.getResultCode() == TaskResult.OK;
		// Posts the outcome to the UI thread; the fragment may be gone by then, which
		// getCodeResult checks.
		getCodeResult(success);
	}

	@UiThread
	void getCodeResult(boolean success) {
		if(!this.isAdded())
			return;
		((BaseActivity)getActivity()).getFeedBack().success();
		if (success) {
			Toast.makeText(getActivity(), R.string.getResetCodeTaskSuccess,
					Toast.LENGTH_SHORT).show();
			// The countdown only starts after a successful request.
			time.start();
		} else
			Toast.makeText(getActivity(), R.string.getResetCodeTaskFail,
					Toast.LENGTH_SHORT).show();

	}

	/**
	 * Inner class, so its callbacks change the outer fragment's code item and list.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			InputItem<String> name = (InputItem<String>) activeItems.get(1);
			name.chooseText = getString(R.string.reggetcode);
			name.hasChoose = 1;
			// Redraws only row 1, the code item.
			helper.refresh(1);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			InputItem<String> name = (InputItem<String>) activeItems.get(1);
			// The remaining milliseconds are truncated to seconds, e.g. 59999 ms shows as 59.
			name.chooseText = String.format(getString(R.string.delayGetResetCodeFormat), millisUntilFinished/1000);
			name.hasChoose = 2;
			helper.refresh(1);
		}
	}
	/**
	 * 60000 ms in total with a tick every 1000 ms; one timer per fragment.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancelling stops further ticks from updating the item after the dialog closes.
		time.cancel();
		super.onDismiss(dialog);
	}
}
