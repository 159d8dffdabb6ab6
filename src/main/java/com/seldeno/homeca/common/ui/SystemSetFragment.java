/*
 * Shows the account settings page: check boxes for remembering the account and password, automatic
 * login, listing shared devices and showing video time, plus rows for changing the password,
 * sending advice, sharing the app, a scan-based security login and help. The boxes start from the
 * current user's "1"/"0" flags, and saveUser writes them back when the page pauses or is hidden
 * after having been visible. Password changes and security logins run as tasks through runTask,
 * and onPreExecute and onPostExecute show progress and success for them. A nested dialog fragment
 * checks the new password and runs the change task on the fragment that opened it.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.ModifyPasswordTask;
import com.seldeno.homeca.common.newtask.SecurityLoginTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IHelpService;
import com.seldeno.homeca.common.util.GuideHelper;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemSetFragment extends BaseFragment {

	private CheckBox mPassCheck;
	private CheckBox mAccountCheck;
	private CheckBox mAutoLoginCheck;
	private CheckBox mShowSharedDevice;
	private CheckBox mShowVideoTime;
	private View mHelp;
	/**
	 * Current user fetched in onCreate; onCreateView reads its flags and saveUser writes them back
	 * to this same object.
	 */
	private User user;
	private IHelpService helpService;
	/**
	 * Last saved shared-device flag; saveUser compares against it so the video-list refresh
	 * broadcast goes out only when that flag actually changes.
	 */
	private String oldShowSharedDevice;
	View qdb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here because onCreateView reads both user and helpService as soon as the view is
		// built.
		user = HomecaApplication.instance.getCurrentUser();
		helpService = HomecaApplication.instance.getAgentFactory().getHelpService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.systemset, container, false);
		mAutoLoginCheck = (CheckBox) v.findViewById(R.id.autoLoginCheck);
		mPassCheck = (CheckBox) v.findViewById(R.id.passCheck);
		mAccountCheck = (CheckBox) v.findViewById(R.id.accountCheck);
		mShowSharedDevice = (CheckBox) v.findViewById(R.id.showSharedDeviceCheck);
		mShowVideoTime = (CheckBox) v.findViewById(R.id.showVideoTimeCheck);
		// These three call equals on the getter's result, so their flags must not be null, while
		// the last two use "1".equals and simply leave the box unchecked for a null flag.
		mAccountCheck.setChecked(user.getCheckAccount().equals("1"));
		mPassCheck.setChecked(user.getCheckPassword().equals("1"));
		mAutoLoginCheck.setChecked(user.getCheckAccountAuto().equals("1"));
		oldShowSharedDevice = user.getShowShare();
		mShowSharedDevice.setChecked("1".equals(oldShowSharedDevice));
		mShowVideoTime.setChecked("1".equals(user.getShowTime()));

		// Only these two boxes get the listener directly: a tap has already toggled them, so the
		// listener just applies the dependent boxes; the row views below toggle their box in code
		// first.
		mAutoLoginCheck.setOnClickListener(listener);
		mPassCheck.setOnClickListener(listener);
		v.findViewById(R.id.autoLoginCheckBox).setOnClickListener(listener);
		v.findViewById(R.id.passCheckBox).setOnClickListener(listener);
		v.findViewById(R.id.accountCheckBox).setOnClickListener(listener);
		v.findViewById(R.id.showSharedDeviceCheckBox).setOnClickListener(listener);
		v.findViewById(R.id.showVideoTimeCheckBox).setOnClickListener(listener);
		v.findViewById(R.id.modifypw).setOnClickListener(listener);
		mHelp = v.findViewById(R.id.help);
		// The help row is clickable only when the help service reports help for this activity;
		// otherwise it is removed from the layout with GONE.
		if(helpService.hasHelp(getBaseActivity())){
			mHelp.setOnClickListener(listener);
			mHelp.setOnLongClickListener(longListener);
		}else{
			mHelp.setVisibility(View.GONE);
		}
		v.findViewById(R.id.advice).setOnClickListener(listener);
		View recommend = v.findViewById(R.id.recommend);
		recommend.setOnClickListener(listener);
		recommend.setOnLongClickListener(longListener);
		v.findViewById(R.id.securityLogin).setOnClickListener(listener);
		Log.d(TAG, "onCreateView");
		return v;
	}

	/**
	 * Opens a login dialog; on done, if the name and password equal the fixed strings, a second
	 * dialog lists the current user and every personal camera with a count, each line ended by
	 * CRLF, otherwise a short toast is shown. Reached only by long-pressing the recommend row.
	 */
	private void adminLogin() {
		final View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.adminlogin, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.login)
				.setView(view)
				.setPositiveButton(R.string.done_action,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								EditText etName = (EditText) view
										.findViewById(R.id.al_name);
								EditText edPw = (EditText) view
										.findViewById(R.id.al_pw);
								if (etName.getText().toString()
										.equals("ADMIN_USER_PLACEHOLDER")
										&& edPw.getText().toString()
												.equals("ADMIN_PASSWORD_PLACEHOLDER")) {

									StringBuilder sb = new StringBuilder();
									User user = HomecaApplication.instance
											.getCurrentUser();
									sb.append(getString(R.string.acc_info)
											+ user.toString() + "\r\n");
									List<CameraInfo> cameraInfoList = HomecaApplication.instance
											.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
									sb.append(getString(R.string.device_info)
											+ "\r\n");
									sb.append(getString(R.string.quantity)
											+ cameraInfoList.size() + "\r\n");
									for (CameraInfo cameraInfo : cameraInfoList) {
										sb.append(cameraInfo.toString()
												+ "\r\n");
									}
									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivity())
											.setMessage(sb.toString())
											.setPositiveButton(
													R.string.done_action, null);
									getBaseActivity().showDialog(builder);

								} else {
									Toast.makeText(
											getActivity()
													.getApplicationContext(),
											R.string.loginerror5,
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton(R.string.cancel_action, null);
		getBaseActivity().showDialog(builder);
	}

	/**
	 * 短按事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rows and boxes share this one switch; the fall-throughs below are what link each row
			// to its box's rule.
			switch (v.getId()) {
			// Tapping the row toggles the box and then falls through, so the same rule as a direct
			// tap applies: turning auto login on also checks account and password, while turning
			// it off leaves them unchanged.
			case R.id.autoLoginCheckBox:
				mAutoLoginCheck.setChecked(!mAutoLoginCheck.isChecked());
            case R.id.autoLoginCheck:
                if (mAutoLoginCheck.isChecked())
                {
                    mAccountCheck.setChecked(true);
                    mPassCheck.setChecked(true);
                }
				break;
			case R.id.accountCheckBox:
				// Unchecking the account box does not clear the password or auto-login boxes; the
				// dependency is enforced only when those two are turned on.
				mAccountCheck.setChecked(!mAccountCheck.isChecked());
				break;
			case R.id.passCheckBox:
                // Same fall-through as for auto login: a checked password box forces the account
                // box on.
                mPassCheck.setChecked(!mPassCheck.isChecked());
            case R.id.passCheck:


                if (mPassCheck.isChecked()){
                    mAccountCheck.setChecked(true);
                }
				break;
			case R.id.showSharedDeviceCheckBox:
				mShowSharedDevice.setChecked(!mShowSharedDevice.isChecked());
				break;
			case R.id.showVideoTimeCheckBox:
				mShowVideoTime.setChecked(!mShowVideoTime.isChecked());
				break;
			case R.id.advice:
				Intent intent = new Intent(getActivity(),
						AdviceActivity.class);
				getBaseActivity().startActivity(intent);
				break;
			case R.id.modifypw:
				// Any earlier password dialog is removed in the same transaction before the new
				// one is added, so a second tap replaces it instead of stacking another, and the
				// back stack entry lets Back dismiss it.
				FragmentTransaction ft = getChildFragmentManager()
						.beginTransaction();
				Fragment prev = getChildFragmentManager().findFragmentByTag(
						ModifyPasswordDialogFragment.TAG);
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				// Create and show the dialog.
				ModifyPasswordDialogFragment newFragment = ModifyPasswordDialogFragment
						.newInstance(SystemSetFragment.this);
				// This fragment is passed as the dialog's target, so the dialog's runTask call
				// reports through this fragment's onPreExecute and onPostExecute.
				newFragment.show(ft,
						ModifyPasswordDialogFragment.TAG);
				break;
			case R.id.recommend:
				// Builds the share: the title links to the download address and the text fills the
				// format string with the app name and that address, while the customize callback
				// adjusts fields per platform.
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				String url = getString(R.string.downloadUrl);
				oks.setNotification(R.drawable.ic_launcher,
						getString(R.string.app_name));
				oks.setTitle(getString(R.string.app_name));
				oks.setTitleUrl(url);
				oks.setText(String.format(
						getString(R.string.recommendContentFormat),
						getString(R.string.app_name), url));
				// 去自定义不同平台的字段内容
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
				oks.show(getBaseActivity());
				break;
			case R.id.securityLogin:
				Intent itCap = new Intent(getBaseActivity(),
						CaptureActivity.class);
				// The scan result returns to onActivityResult under REQUEST_FOR_UID.
				startActivityForResult(itCap, REQUEST_FOR_UID);
				break;
			case R.id.help:
				helpService.doHelp(getSherlockActivity());
				break;
			}

		}
	};

	/**
	 * 长按
	 */
	View.OnLongClickListener longListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true for every view consumes the long press, so no click follows it.
			switch (v.getId()) {
			case R.id.help:
				ImageView imageView = new ImageView(getBaseActivity()
						.getApplicationContext());
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.logo2));
				Toast toast = new Toast(getBaseActivity());
				toast.setView(imageView);
				toast.show();
				break;
			case R.id.recommend:
				adminLogin();
				break;
			}
			return true;
		}
	};

	/**
	 * Request code shared by the scan started from the securityLogin row and its handling in
	 * onActivityResult.
	 */
	public static final int REQUEST_FOR_UID = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_FOR_UID:
				// The scan screen's "ddns" extra becomes the "url" argument of the security login
				// task; data is read without a null check on RESULT_OK.
				String ddns = data.getStringExtra("ddns");
				Map<String, Object> arguments = new HashMap<String, Object>();
				arguments.put("url", ddns);
				runTask(SecurityLoginTask.class, arguments);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Set when the page becomes visible, so hiding a page that was never shown does not trigger a
	 * save.
	 */
	private boolean needCheck;

	/**
	 * Turns each box into "1" or "0", stores it on the user and persists it with saveSet, then
	 * broadcasts a video-list refresh only if the shared-device flag differs from the last saved
	 * value and the activity is not finishing. The stored old value is updated even when
	 * finishing, so a repeated save sends nothing.
	 */
	private void saveUser() {
		String curShowSharedDevice = mShowSharedDevice.isChecked() ? "1" : "0";
		user.setCheckAccount(mAccountCheck.isChecked() ? "1" : "0");
		user.setCheckPassword(mPassCheck.isChecked() ? "1" : "0");
		user.setCheckAccountAuto(mAutoLoginCheck.isChecked() ? "1" : "0");
		user.setShowShare(curShowSharedDevice);
		user.setShowTime(mShowVideoTime.isChecked() ? "1" : "0");
		user.saveSet(getBaseActivity());
		if(!curShowSharedDevice.equals(oldShowSharedDevice)){
			oldShowSharedDevice = curShowSharedDevice;
			if(!getActivity().isFinishing()){
				getActivity().sendBroadcast(new Intent("com.seldeno.homeca.intent.refresh.videolist"));
			}			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A page hidden and then paused saves twice; the second save broadcasts nothing because
		// oldShowSharedDevice already holds the new value.
		saveUser();
	}

	@Override
	public void onPreExecute(GenericTask task) {
		// Picks a progress message by task type; any other task falls back to the base behaviour.
		if (task instanceof ModifyPasswordTask) {
			getFeedBack().start(getString(R.string.modifyPasswordTaskPre));
		} else if (task instanceof SecurityLoginTask) {
			getFeedBack().start(getString(R.string.securityLogin));
		} else
			super.onPreExecute(task);
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);
		// The base class handles the result first; the rest is skipped once the fragment has lost
		// its activity.
		if (getBaseActivity() == null)
			return;
		// The outcome sits under the "RESULT" key; only a successful password change gets a
		// message here, and other outcomes are left to the base class.
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof ModifyPasswordTask) {
				getFeedBack().success(
						getString(R.string.modifyPasswordTaskPostSucceed));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			needCheck = true;
		} else {
			if (needCheck) {
				needCheck = false;
				saveUser();
			}
		}
	}

	/**
	 * Password-change dialog that validates the two entries and hands the change to the fragment
	 * that opened it.
	 */
	public static class ModifyPasswordDialogFragment extends
			SherlockDialogFragment {

		public static final String TAG = "ModifyPasswordDialogFragment";
		private TextView mPassword;
		private TextView mRePassword;
		private View mOk;
		private BaseFragment mBaseFragment;

		public static ModifyPasswordDialogFragment newInstance(
				BaseFragment mBaseFragment) {
			ModifyPasswordDialogFragment f = new ModifyPasswordDialogFragment();
			f.setTargetFragment(mBaseFragment, 0);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// STYLE_NO_FRAME drops the dialog frame while keeping the current theme.
			setStyle(STYLE_NO_FRAME, getTheme());
			// The settings page that shows this dialog; a recreated dialog finds it again here.
			setmBaseFragment((BaseFragment) getTargetFragment());
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater
					.inflate(R.layout.modifypassword, container, false);
			v.findViewById(R.id.btcancel).setOnClickListener(listener);
			mOk = v.findViewById(R.id.btok);
			mOk.setOnClickListener(listener);
			mPassword = (TextView) v.findViewById(R.id.newpassword);
			mRePassword = (TextView) v.findViewById(R.id.repassword);
			// Pressing the keyboard action on the repeat field hides the soft keyboard.
			mRePassword.setOnEditorActionListener(new HideSoftInputByEditAction());
			return v;
		}

		/**
		 * 短按事件
		 */
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btcancel:
					dismiss();
					break;
				case R.id.btok:
					String pw = mPassword.getText().toString();
					String repw = mRePassword.getText().toString();

					// An empty password or one under six characters is rejected first, then a
					// repeat that differs; for example "abc12" gets the length toast, "abc123"
					// with "abc124" gets the mismatch toast, and only a match runs the task with
					// "newPassword" and closes the dialog.
					if (TextUtils.isEmpty(pw) || pw.length() < 6) {
						Toast
								.makeText(getActivity(),
										getString(R.string.err_modifypw_minlength),
										Toast.LENGTH_SHORT).show();
					} else if (!(repw.equals(pw))) {
						Toast.makeText(getActivity(),
								getString(R.string.err_modifypw_diff),
								Toast.LENGTH_SHORT).show();
					} else {
						Map<String, Object> arguments = new HashMap<String, Object>();
						arguments.put("newPassword", pw);
						mBaseFragment.runTask(ModifyPasswordTask.class,
								arguments);
						dismiss();
					}

					break;
				}
			}
		};

		public BaseFragment getmBaseFragment() {
			return mBaseFragment;
		}

		public void setmBaseFragment(BaseFragment mBaseFragment) {
			this.mBaseFragment = mBaseFragment;
		}
	}
	
	@Override
	protected void runOnceImpl() {
		super.runOnceImpl();
		if(helpService.hasHelp(getBaseActivity())){
			int[] position = new int[2];
			getView().getLocationInWindow(position);
			GuideHelper.showGuide(getActivity(), 
					new int[]{ R.id.help},
					new int[]{ R.drawable.helpphoneguide },
					new GuideHelper.HelpPosition[]{GuideHelper.HelpPosition.BOTTOM}, new Point(-position[0],0));
		}
	}
}
