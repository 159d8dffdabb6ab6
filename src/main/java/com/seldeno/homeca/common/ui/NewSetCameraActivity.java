/*
 * A settings screen for one camera, shown as a quick-form list. afterInject builds a single
 * section of rows from the camera kind (isQdb, then isDkb, otherwise the full set), and afterViews
 * binds that form to the list view. Each row either starts another screen, opens
 * ModifyCameraInfoFragment, or starts a task through runTask. The progress and outcome of those
 * tasks come back through onPreExecute and onPostExecute, which update cameraInfo in place and
 * hand the camera back to the caller under "CAMERAION". For dkb cameras, the linked device's name
 * is looked up on a background thread and written into the "dkb" row on the UI thread.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.seldeno.homeca.common.module.SigninHelper;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.ModifyAlarmSettingTask;
import com.seldeno.homeca.common.newtask.ModifyCameraInfoTask;
import com.seldeno.homeca.common.newtask.QueryAlarmSettingTask;
import com.seldeno.homeca.common.newtask.QuitSubscribeTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.UnregDeviceTask;
import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.services.IMessageService;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.seldeno.homeca.common.wlan.SetCameraPwdTask;
import com.seldeno.homeca.common.wlan.WifiConfigNavigateActivity;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QViewItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.simple_listview)
public class NewSetCameraActivity extends BaseActivity {
	/**
	 * RESULT_CHANGEDEVICE is a result code returned to the caller through setResult.
	 * RESULT_DKB_LINK and RESULT_DEL_CAM are request codes for startForResult. They are separate
	 * number spaces, so RESULT_CHANGEDEVICE sharing the value 1 with SET_NICK does not clash.
	 */
	public final static int RESULT_CHANGEDEVICE = 1;
	public final static int RESULT_DKB_LINK = 2;
	public final static int RESULT_DEL_CAM = 3;
	/**
	 * The SET_* values are the dealType of the edit dialog. They pick its labels and validation
	 * rules and tell ModifyCameraInfoTask which field changed; SET_PW goes through mMediaFetchWrap
	 * instead of that task.
	 */
	public final static int SET_NICK = 1;
	public final static int SET_PW = 2;
	public final static int SET_SHAREPW = 3;
	/**
	 * Created in afterInject, used by the dialog for SET_PW, and released and nulled in release().
	 */
	private MediaFetchWrap mMediaFetchWrap;
	/**
	 * Required extra: afterInject, afterViews and onPause all dereference it. The code-rate
	 * observer and onPostExecute change it in place, and onPause saves it.
	 */
	@Extra
	CameraInfo cameraInfo;
	@ViewById
	ListView listview;
	/**
	 * Labels of the smooth-video choice row; the index the user selects is stored as the camera's
	 * code rate.
	 */
	@StringArrayRes
	String[] showsmooth;
	/**
	 * Filled in afterInject before any view exists, then handed to quickFormHelper in afterViews;
	 * afterRefreshDkbLink later finds a row in it by its key.
	 */
	QRootElement rootElement = QRootElementCreator.createRoot();
	QuickFormHelper quickFormHelper = new QuickFormHelper();
	User user;
	IMessageService messageService;
	private IBindDevice bindDevice;

	@AfterInject
	void afterInject() {
		// Runs after the extras are injected but before the views are bound, so cameraInfo is
		// already set here while listview is not yet usable.
		user = HomecaApplication.instance.getCurrentUser();
		bindDevice = HomecaApplication.instance.getAgentFactory().getBindDevice();
		messageService = HomecaApplication.instance.getAgentFactory().getMessageService();
		mMediaFetchWrap = new MediaFetchWrap(this, cameraInfo, this, null);
		QSection section = new QSection();
		rootElement.addSection(section);
		section.setKey("camera");
		QLabelElement nick = new QLabelElement(getString(R.string.setnick), "");
		section.addElement(nick);
		nick.setAction(new IQAction() {

			@Override
			public void onAction(QElement element, QViewItem viewItem) {
				showModifyCameraInfoDialog(SET_NICK);
			}
		});

		// Exactly one of the three branches runs. A qdb camera gets the two sign-in alarm rows, a
		// dkb camera gets the link row, and any other camera gets the full settings list.
		if (cameraInfo.isQdb()) {
			QLabelElement pushAlarm = new QLabelElement(getString(R.string.signin_push), "");
			section.addElement(pushAlarm);
			pushAlarm.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					SigninPushListActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain())
							.start();
				}
			});

			QLabelElement emailAlarm = new QLabelElement(getString(R.string.signin_email), "");
			section.addElement(emailAlarm);
			emailAlarm.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					SigninEmailListActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain())
							.start();
				}
			});
		} else if (cameraInfo.isDkb()) {
			QLabelElement dkbLink = new QLabelElement(getString(R.string.dkb_link), "");
			section.addElement(dkbLink);
			// The key lets afterRefreshDkbLink find this row again and fill in the linked device's
			// name.
			dkbLink.setKey("dkb");
			dkbLink.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					// onActivityResult handles this request code and repeats the lookup of the
					// link when the result is RESULT_OK.
					DkbLinkListActivity_.intent(NewSetCameraActivity.this).devSn(cameraInfo.getCamerain())
							.startForResult(RESULT_DKB_LINK);
				}
			});
		} else {
			QLabelElement alarm = new QLabelElement(getString(R.string.alarmAllset), "");
			section.addElement(alarm);
			alarm.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					Intent intent = new Intent(NewSetCameraActivity.this, AlarmTimeCheckActivity.class);
					intent.putExtra("CAMERAION", cameraInfo);
					startActivity(intent);
				}
			});

			// The starting selection is the code rate parsed as an index, so a rate of "2"
			// preselects the third entry of showsmooth. A rate that is not numeric throws
			// NumberFormatException while the screen is being built.
			QActionElement showsmooth = new QActionElement(getString(R.string.showsmoothvideo), this.showsmooth, Integer.parseInt(cameraInfo.getCodeRate(this)),true);
			section.addElement(showsmooth);
			showsmooth.setValueObserver(new IValueObserver() {

				@Override
				public void valueChanged(QElement element) {
					// Only the in-memory camera changes here; the new rate is written out when
					// onPause calls saveSet.
					int position = (Integer) element.getValue();
					cameraInfo.setCodeRate(String.valueOf(position));

				}
			});

			QLabelElement shareAcc = new QLabelElement(getString(R.string.shareacc), "");
			section.addElement(shareAcc);
			shareAcc.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					Intent intent = new Intent(NewSetCameraActivity.this, ShareListActivity.class);
					intent.putExtra("CAMERAION", cameraInfo);
					startActivity(intent);
				}

			});

			QLabelElement setsharepw = new QLabelElement(getString(R.string.setsharepw), "");
			section.addElement(setsharepw);
			setsharepw.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					showModifyCameraInfoDialog(SET_SHAREPW);
				}
			});

			QLabelElement weixinShare = new QLabelElement(getString(R.string.weixin_share), "");
			section.addElement(weixinShare);
			weixinShare.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					// WeixinShareEditActivity loads this camera's share, if it has one, over these values.
					WeixinShareModel share = new WeixinShareModel();
					share.setUserCelId(user.getUsername());
					share.setCameraIn(cameraInfo.getCamerain());
					share.setDdns(cameraInfo.getCameraserverurl());
					share.setCameraName(cameraInfo.getCamerasn());
					WeixinShareEditActivity_.intent(NewSetCameraActivity.this).data(share).start();
				}
			});

			QLabelElement setpw = new QLabelElement(getString(R.string.setdevicepw), "");
			section.addElement(setpw);
			setpw.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					showModifyCameraInfoDialog(SET_PW);
				}
			});

			QLabelElement setwifi = new QLabelElement(getString(R.string.setwifi), "");
			section.addElement(setwifi);
			setwifi.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					Intent intent = new Intent(NewSetCameraActivity.this, WifiConfigNavigateActivity.class);
					intent.putExtra("CAMERAION", cameraInfo);
					startActivity(intent);
				}
			});

			// Shown only when hasCrmBind is true. It returns RESULT_CHANGEDEVICE with the camera
			// to the caller and closes this screen, leaving the change itself to the caller.
			if (bindDevice.hasCrmBind(this)) {
				QLabelElement changeDevice = new QLabelElement(getString(R.string.changeDevice), "");
				section.addElement(changeDevice);
				changeDevice.setAction(new IQAction() {

					@Override
					public void onAction(QElement element, QViewItem viewItem) {
						Intent intent = new Intent();
						intent.putExtra("CAMERAION", cameraInfo);
						setResult(RESULT_CHANGEDEVICE, intent);
						finish();
					}
				});
			}

			QLabelElement broadlink = new QLabelElement(getString(R.string.broadlink), "");
			section.addElement(broadlink);
			broadlink.setAction(new IQAction() {

				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					Intent intent = new Intent(NewSetCameraActivity.this, BroadlinkListActivity.class);
					intent.putExtra("CAMERAION", cameraInfo);
					startActivity(intent);
				}
			});

			// Quitting a subscription needs the message service and a user of type "1". The delete
			// row below is shown only for other user types, so no user sees both rows.
			if (messageService.hasService() && user.getUserType().equals("1")) {
				QLabelElement quitSubscription = new QLabelElement(getString(R.string.quitSubscription), "");
				section.addElement(quitSubscription);
				quitSubscription.setAction(new IQAction() {

					@Override
					public void onAction(QElement element, QViewItem viewItem) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("cameraInfo", cameraInfo);
						// onPreExecute and onPostExecute have no case for this task, so it gets
						// only the base class handling.
						runTask(QuitSubscribeTask.class, params);
					}
				});
			}

			if (!user.getUserType().equals("1")) {
				QLabelElement delCam = new QLabelElement(getString(R.string.delete), "");
				section.addElement(delCam);
				delCam.setAction(new IQAction() {

					@Override
					public void onAction(QElement element, QViewItem viewItem) {
						// The outcome arrives in resultDelCam.
						UnBindActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain())
								.startForResult(RESULT_DEL_CAM);
					}
				});
			}
		}
	}

	@OnActivityResult(RESULT_DEL_CAM)
	void resultDelCam(int resultCode) {
		// A confirmed delete is passed up as RESULT_OK and this screen closes, because the camera
		// it shows no longer exists.
		if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			finish();
		}
	}

	@AfterViews
	void afterViews() {
		// The form is bound before the lookup starts, so the list is already set up when
		// afterRefreshDkbLink refreshes it.
		refreshTitle();
		quickFormHelper.init(this, listview, rootElement);
		if (cameraInfo.isDkb()) {
			refreshDkbLink();
		}
	}

	private void showModifyCameraInfoDialog(int dealType) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(ModifyCameraInfoFragment.TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		// Putting the transaction on the back stack lets Back undo it, which closes the dialog.
		ft.addToBackStack(null);

		// Create and show the dialog.
		ModifyCameraInfoFragment newFragment = ModifyCameraInfoFragment.newInstance(dealType, cameraInfo);
		newFragment.show(ft, ModifyCameraInfoFragment.TAG);
	}

	@Background
	void refreshDkbLink() {
		// Runs off the UI thread. The first associated entry is an identifier that is matched
		// case-insensitively against each personal camera's camerain and replaced by that camera's
		// camerasn. For example, "ABC123" with a personal camera "abc123" named "Door" shows
		// "Door"; with no match the raw identifier is shown.
		ServiceResult2<List<String>> sr = SigninHelper.getassociatebytrap(user.getUsername(),
				cameraInfo.getCamerain());
		if (sr.getCode() == 0 && sr.getData() != null && sr.getData().size() > 0) {
			String sn = sr.getData().get(0);
			List<CameraInfo> clist = HomecaApplication_.getInstance().getCameraInfoList(CameraInfo.CameraType.PERSONAL);
			for (CameraInfo caminfo : clist) {
				if (sn.equalsIgnoreCase(caminfo.getCamerain())) {
					sn = caminfo.getCamerasn();
					break;
				}
			}
			afterRefreshDkbLink(sn);
		} else {
			// An error code, a null list or an empty list all clear the row to an empty value.
			afterRefreshDkbLink("");
		}
	}

	@UiThread
	void afterRefreshDkbLink(String sn) {
		// Skipped while the activity is finishing, so the form is not updated on a screen that is
		// going away.
		if (!isFinishing()) {
			QLabelElement dkbLink = (QLabelElement) rootElement.elementWithKey("dkb");
			dkbLink.setValue(sn);
			quickFormHelper.refreshListView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the dkb link request is handled here; the delete request is handled by the
		// annotated resultDelCam.
		if (requestCode == RESULT_DKB_LINK && resultCode == RESULT_OK) {
			refreshDkbLink();
		}
	}

	public void refreshTitle() {
		// Called again after a nickname change so the title shows the new name.
		getSupportActionBar().setTitle(cameraInfo.getCamerasn());
	}

	/**
	 * One layout serves all three dealTypes. mShareAcc holds the new value and mPassword holds the
	 * account password sent as "pwd". Buttons are dispatched by view id.
	 */
	public static class ModifyCameraInfoFragment extends SherlockDialogFragment {
		public static final String TAG = "ModifyCameraInfoFragment";

		private CameraInfo cameraInfo;
		private TextView mShareAcc;
		private TextView mShareAccT;
		private TextView mPassword;
		private TextView title;
		private int dealType;

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btcancel:
						dismiss();
						break;
					case R.id.btok:
						// dealTask validates first and dismisses the dialog only when the input
						// passes.
						dealTask();
						break;

					default:
						break;
				}

			}
		};

		/**
		 * The values go in the arguments, so a dialog that the system recreates gets them again.
		 */
		public static ModifyCameraInfoFragment newInstance(int dealType, CameraInfo cameraInfo) {
			ModifyCameraInfoFragment newFragment = new ModifyCameraInfoFragment();
			Bundle args = new Bundle();
			args.putSerializable("cameraInfo", cameraInfo);
			args.putInt("dealType", dealType);
			newFragment.setArguments(args);
			return newFragment;
		}

		public void setDealType(int dealType) {
			this.dealType = dealType;
		}

		/**
		 * Validation depends on dealType. A nickname must be non-empty, at most 14 characters, and
		 * contain neither an ASCII nor a full-width colon, so "Front:Door" is rejected. Either
		 * password may be empty but is capped at 20 characters. Any failure shows a toast and
		 * returns, leaving the dialog open for correction.
		 */
		private void dealTask() {
			final String param = mShareAcc.getText().toString();
			if (dealType == SET_NICK) {
				if (TextUtils.isEmpty(param)) {
					Toast.makeText(this.getActivity(), this.getResources().getString(R.string.adddeviceerror1),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (param.length() > 14) {
					Toast.makeText(this.getActivity(), this.getResources().getString(R.string.adddeviceerror3),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (param.contains(":") || param.contains("\uff1a")) {
					Toast.makeText(this.getActivity(), this.getResources().getString(R.string.adddeviceerror4),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (dealType == SET_PW) {
				// 观看密码
				if (param != null && param.length() > 20) {
					Toast.makeText(this.getActivity(), this.getResources().getString(R.string.watchpwdlength),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (dealType == SET_SHAREPW) {
				// 分享密码
				if (param != null && param.length() > 20) {
					Toast.makeText(this.getActivity(), this.getResources().getString(R.string.sharepwdlength),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The host must be NewSetCameraActivity, because this reads its mMediaFetchWrap and
			// calls its runTask.
			NewSetCameraActivity baseActivity = (NewSetCameraActivity) this.getActivity();
			if (dealType == SET_PW) {
				// The device password goes straight to the camera through the wrapper, and the
				// mPassword field is not read for this type.
				baseActivity.mMediaFetchWrap.setCameraPwd(param);
			} else {
				final String pwd = mPassword.getText().toString();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("cameraInfo", cameraInfo);
				params.put("dealType", dealType);
				// onPostExecute reads this value back through the task's getShareAcc to update
				// cameraInfo after success.
				params.put("shareAcc", param);
				params.put("pwd", pwd);
				baseActivity.runTask(ModifyCameraInfoTask.class, params);
			}
			// The dialog closes as soon as the change is started; progress and outcome are shown
			// by the activity.
			this.dismiss();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// No frame, because the inflated layout supplies its own title view.
			setStyle(STYLE_NO_FRAME, getTheme());
			setCameraInfo((CameraInfo) getArguments().getSerializable("cameraInfo"));
			// onCreate runs before onCreateView, so dealType is set before the switch there picks
			// the labels.
			setDealType(getArguments().getInt("dealType"));
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.addcamerashare, container, false);
			title = (TextView) v.findViewById(R.id.title);
			mShareAcc = (TextView) v.findViewById(R.id.sharedacc);
			mShareAccT = (TextView) v.findViewById(R.id.sharedacct);
			mPassword = (TextView) v.findViewById(R.id.accpwd);

			// The two password types mask their input; a nickname keeps the layout's own input
			// type.
			switch (dealType) {
				case SET_NICK:
					title.setText(this.getString(R.string.setnick));
					mShareAccT.setText(this.getString(R.string.devicenick));
					break;
				case SET_PW:
					title.setText(this.getString(R.string.setdevicepw));
					mShareAccT.setText(this.getString(R.string.devicepw));
					mShareAcc.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					break;
				case SET_SHAREPW:
					title.setText(this.getString(R.string.setsharepw));
					mShareAccT.setText(this.getString(R.string.sharedpassword));
					mShareAcc.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					break;
			}
			v.findViewById(R.id.btcancel).setOnClickListener(listener);
			v.findViewById(R.id.btok).setOnClickListener(listener);
			// Lets the editor action on the last field close the soft keyboard.
			mPassword.setOnEditorActionListener(new HideSoftInputByEditAction());
			return v;
		}

		public void setCameraInfo(CameraInfo cameraInfo) {
			this.cameraInfo = cameraInfo;
		}

	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof QueryAlarmSettingTask) {
			// Each task type listed here gets its own progress message; every other task falls
			// through to the base class.
			this.getFeedBack().start(this.getString(R.string.queryAlarmSettingTaskPre));
		} else if (task instanceof ModifyAlarmSettingTask) {
			this.getFeedBack().start(this.getString(R.string.modifyAlarmSettingTaskPre));
		} else if (task instanceof ModifyCameraInfoTask) {
			this.getFeedBack().start(this.getString(R.string.modifyCameraInfoTaskPre));
		} else if (task instanceof SetCameraPwdTask) {
			this.getFeedBack().start(this.getString(R.string.setDevicePwTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		// The base class runs first, then "RESULT" decides the outcome. Only OK is handled; other
		// outcomes get no extra handling here.
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
			case OK:
				if (task instanceof SetCameraPwdTask) {
					Toast.makeText(this, R.string.SetCameraPwdOK, Toast.LENGTH_SHORT).show();
				} else if (task instanceof UnregDeviceTask) {
					Toast.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					// Unregistering closes the screen with RESULT_OK, in the same way as a
					// confirmed delete.
					finish();
				}
				else if (task instanceof ModifyCameraInfoTask) {
					// INFO is the server's status: 1 means success, 201 means the account password
					// was wrong, and any other value is reported as a failure.
					int modifyResult = result.getInt("INFO");// 修改返回编号
					switch (modifyResult) {
						case 1:
							Toast.makeText(this, this.getResources().getString(R.string.modifysucc), Toast.LENGTH_SHORT)
									.show();
							ModifyCameraInfoTask cTask = (ModifyCameraInfoTask) task;
							switch (cTask.getDealType()) {
								case SET_NICK:
									// The nickname is stored as camerasn, so the title is
									// refreshed to show it.
									cameraInfo.setCamerasn(cTask.getShareAcc());
									refreshTitle();
									break;
								case SET_SHAREPW:
									cameraInfo.setSaccessCode(cTask.getShareAcc());
									break;
							}
							Intent intent = new Intent();
							intent.putExtra("CAMERAION", cameraInfo);
							// The updated camera is returned to the caller, but the screen stays
							// open for more edits.
							setResult(RESULT_OK, intent);
							break;
						case 201:
							Toast.makeText(this, this.getResources().getString(R.string.accountpwdinputerror),
									Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(this, this.getResources().getString(R.string.modifyfail), Toast.LENGTH_SHORT)
									.show();
					}
				}
				break;
		}
	}

	@Override
	protected void release() {
		if (mMediaFetchWrap != null) {
			mMediaFetchWrap.release();
			// Nulling the field makes a second release call do nothing.
			mMediaFetchWrap = null;
		}
		super.release();
	}

	@Override
	protected void onPause() {
		// Saved each time the screen leaves the foreground, so a changed code rate is kept even if
		// the screen never finishes normally.
		cameraInfo.saveSet(this);
		super.onPause();
	}
}
