/*
 * Shows one category of cameras as a list, rebuilding it from HomecaApplication's cached camera
 * list and drawing each row through modifyListItemView, which expands the action buttons only for
 * the selected row. Fetching runs as a GetCameraListTask through runTask, and a VideoListReceiver,
 * registered only between onResume and onPause, rebuilds the list or redraws a single row when
 * list or state broadcasts for this category arrive. Row actions go through choose, choose2 or
 * setCamera, which check service, online, sharing and password state, and may open
 * VerifyPasswordDialogFragment before startDealActivity launches the activity for a request code.
 * onActivityResult then either copies returned values into the listed entry or starts a fresh
 * fetch.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.push.AlarmNotification;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CameraInfo.CameraState;
import com.seldeno.homeca.common.bean.CameraInfo.CameraType;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.ShareHelper_;
import com.seldeno.homeca.common.newtask.CrmOrderNoQueryTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.GetCameraListTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.common.util.ui.CameraStateView;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListFragment extends BaseFragment {
	/**
	 * Key for the CameraInfo object in fragment arguments, intent extras, task result bundles and
	 * each row map held in list.
	 */
	public static final String CAMERAINFO = "CAMERAION";
	public static final String CAMERATYPE = "CAMERATYPE";
	public static final String MEDIAFILEPOSTION = "MEDIAFILEPOSTION";
	public static final String MEDIAFILES = "MEDIAFILES";
	public static final String MediaFetchWrap = "MediaFetchWrap";

	/**
	 * Request codes double as the dealType that getDealClassName maps to an activity, and as the
	 * loginType of the password dialog, where REQUEST_CODE_SHARE selects the shared password
	 * check.
	 */
	public static final int REQUEST_CODE_MONITOR = 0;
	public static final int REQUEST_CODE_SHARE = 1;
	public static final int REQUEST_CODE_SET = 2;
	public static final int REQUEST_CODE_ALARMINFO = 3;
	
	public static final int REQUEST_CODE_ADDDEVICE = 4;
	public static final int REQUEST_CODE_RECORD = 5;
	public static final int REQUEST_CODE_PHOTO = 6;
	
	
	public static final int REQUEST_CODE_CHANGEDEVICE = 8;
	public static final int REQUEST_CODE_DELCAMERA = 9;
	
	
	/**
	 * Non-null while a camera list fetch is pending; onPostExecute and onCancelled reset it, and
	 * runAfterVisible waits on it.
	 */
	GetCameraListTask getCameraListTask = null;
	private BaseAdapter adapter = null;
	/**
	 * Backing data of the SimpleAdapter built in onCreate; each map holds CAMERAINFO and "title".
	 * The adapter keeps this same instance, so list() clears and refills it instead of replacing
	 * it.
	 */
	private List<Map<String, Object>> list = null;
	private ListView m_ListView = null;
	private VideoListReceiver mVideoListReceiver;
	/**
	 * cameraType is the category used for fetching and for matching broadcasts; cameraTypeIndeed
	 * keeps the argument as given, so DKB and QDB fetch as PERSONAL but filter rows in list().
	 */
	private CameraType cameraType;
	private CameraType cameraTypeIndeed;
	private User user;
	/**
	 * Position of the expanded row; list() resets it to 0 when it falls past the end.
	 */
	private int selectItem = 0;
	private final static String TAG = "VideoListFragment";
	/**
	 * Camera number taken from AlarmNotification in onResume and consumed once by
	 * checkAlarmCamera.
	 */
	private String alarmCamerain;
	
	/**
	 * Password prompt that checks the entered text against the camera and, on a match, calls back
	 * startDealActivity on the owning fragment with loginType as the deal type.
	 */
	public static class VerifyPasswordDialogFragment extends SherlockDialogFragment {
		public static final String TAG = "VerifyPasswordDialogFragment";
		public static final String LOGINTYPE = "LOGINTYPE";
		private VideoListFragment videoListFragment;
		private TextView mPassword;
		private int loginType;
		private CameraInfo cameraInfo;
		private TextView title;

		/**
		 * loginType and cameraInfo travel in the arguments bundle so onCreate can read them, while
		 * the owning fragment is held in a plain field.
		 */
		public static VerifyPasswordDialogFragment newInstance(
				VideoListFragment videoListFragment, int loginType,
				CameraInfo cameraInfo) {
			VerifyPasswordDialogFragment newFragment = new VerifyPasswordDialogFragment();
			newFragment.setVideoListFragment(videoListFragment);
			Bundle params = new Bundle();
			params.putInt(LOGINTYPE, loginType);
			params.putSerializable(CAMERAINFO, cameraInfo);
			newFragment.setArguments(params);
			return newFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
			loginType = getArguments().getInt(LOGINTYPE);
			cameraInfo = (CameraInfo) getArguments().getSerializable(
					CAMERAINFO);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			Log.d(TAG, "onCreateView");
			View v = inflater.inflate(R.layout.verifypassword, container,
					false);
			title = (TextView) v.findViewById(R.id.title);
			// Only the share login changes the title; other login types keep the layout's text.
			if (loginType == REQUEST_CODE_SHARE) {
				title.setText(getString(R.string.sharedpassword));
			}
			v.findViewById(R.id.btcancel).setOnClickListener(
					listener);
			v.findViewById(R.id.btok).setOnClickListener(listener);
			mPassword = (TextView) v.findViewById(R.id.password);
			mPassword
					.setOnEditorActionListener(new HideSoftInputByEditAction());
			return v;
		}

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btcancel:
					dismiss();
					break;
				case R.id.btok:
					// Share logins check isSharedPassed, all others isAccessPassed. The dialog is
					// dismissed after either outcome, so a wrong password shows a toast and closes
					// the prompt.
					if (loginType == REQUEST_CODE_SHARE) {
						if (cameraInfo
								.isSharedPassed(mPassword.getText().toString()) == false) {
							Toast.makeText(getActivity(),
									getString(R.string.errpassword),
									Toast.LENGTH_SHORT).show();
						} else {
							videoListFragment.startDealActivity(loginType,
									cameraInfo);
						}
					} else {
						if (cameraInfo
								.isAccessPassed(mPassword.getText().toString()) == false) {
							Toast.makeText(getActivity(),
									getString(R.string.errpassword),
									Toast.LENGTH_SHORT).show();
						} else {
							videoListFragment.startDealActivity(loginType,
									cameraInfo);
						}
					}
					dismiss();
					break;
				default:
					break;
				}
			}
		};

		public void setVideoListFragment(VideoListFragment videoListFragment) {
			this.videoListFragment = videoListFragment;
		}

	}

	/**
	 * 接收摄像机列表相关广播
	 */
	public class VideoListReceiver extends BroadcastReceiver {
		/**
		 * These four actions are the ones added to the IntentFilter in onResume.
		 */
		public static final String INTENT_REFRESH_VIDEOLIST = "com.seldeno.homeca.intent.refresh.videolist";
		public static final String INTENT_SHARE_CONTENT = "com.seldeno.homeca.intent.sharecontent";
		public static final String INTENT_LIST_RET = "com.seldeno.homeca.intent.listret";
		public static final String INTENT_STATE_RET = "com.seldeno.homeca.intent.stateret";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (INTENT_REFRESH_VIDEOLIST.equals(intent.getAction())) {
				getCameraListTask();
			} else if (INTENT_SHARE_CONTENT.equals(intent.getAction())) {
				// 无需处理
			} else if (INTENT_LIST_RET.equals(intent.getAction())) {
				// Several list fragments receive the same actions, so only a broadcast whose
				// cameraType equals this fragment's category is handled. success() ends the
				// progress feedback started in onPreExecute, and the PERSONAL case also asks the
				// host, cast to MainActivity, to refresh.
				CameraInfo.CameraType receivedType = (CameraInfo.CameraType) intent
						.getSerializableExtra("cameraType");
				if (receivedType == cameraType) {
					getFeedBack().success();
					list();
					if (cameraType == CameraInfo.CameraType.PERSONAL) {
						((MainActivity) getActivity()).refresh();
					}
				}
			} else if (INTENT_STATE_RET.equals(intent.getAction())) {
				// A state broadcast redraws just one row in place: the loop finds the index whose
				// camerain equals the "camera" extra, and cameraInfo keeps that entry because the
				// loop breaks on it.
				CameraInfo.CameraType receivedType = (CameraInfo.CameraType) intent
						.getSerializableExtra("cameraType");
				if (receivedType != cameraType) {
					return;
				}
				int ret = -1;
				String camera = intent.getStringExtra("camera");
				CameraInfo cameraInfo = null;	
				for (int ii=0; ii<list.size(); ++ii) {
					cameraInfo = (CameraInfo)list.get(ii).get(CAMERAINFO);
					if (camera.equals(cameraInfo.getCamerain())) {
						ret = ii;
						break;
					}
				}
				if (ret < 0) {
					return;
				}
				// getChildAt counts from the first visible row, so with first = 3 and a match at 5
				// the view is child 2; rows scrolled off screen are redrawn later by getView.
				int first = m_ListView.getFirstVisiblePosition();
				if (first <= ret && m_ListView.getLastVisiblePosition() >= ret) {
					View view = m_ListView.getChildAt(ret - first);
					modifyListItemView(view, cameraInfo, ret == selectItem);
				}
			}
		}
	}

	/**
	 * 
	 * 建立Verify Password对话框
	 * 
	 * @param loginType
	 *            登陆类型，设置或登陆
	 * @param cameraInfo
	 *            相关的摄像机信息
	 */
	private void showVerifyPasswordDialog(int loginType,
			CameraInfo cameraInfo) {
		// Any dialog already shown under the same tag is removed in the same transaction as the
		// new one is added, and the back stack entry lets Back pop it.
		FragmentTransaction ft = getChildFragmentManager()
				.beginTransaction();
		Fragment prev = getChildFragmentManager().findFragmentByTag(
				VerifyPasswordDialogFragment.TAG);
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = VerifyPasswordDialogFragment
				.newInstance(this, loginType, cameraInfo);
		newFragment.show(ft, VerifyPasswordDialogFragment.TAG);
	}

	/**
	 * 列表
	 */
	private void list() {
		// list() is the only place rows are built, always from the application's cached list for
		// cameraType, so it reflects whatever the last fetch stored.
		list.clear();
		List<CameraInfo> cameraInfoList = HomecaApplication.instance
				.getCameraInfoList(cameraType);
		if (cameraInfoList != null && cameraInfoList.size() > 0) {
			
			// With cameras present the background, possibly the ad image from loadAd, is cleared;
			// an empty result leaves it in place.
			m_ListView.setBackgroundDrawable(null);
			for (CameraInfo cameraInfoChild : cameraInfoList) {
				// PERSONAL rows are filtered by the original argument: DKB keeps only isDkb
				// cameras, QDB only isQdb ones, and any other type drops both kinds.
				if (cameraType == CameraType.PERSONAL) {
					if (cameraTypeIndeed == CameraType.DKB) {
						if (!cameraInfoChild.isDkb()) {
							continue;
						}
					} else if (cameraTypeIndeed == CameraType.QDB) {
						if (!cameraInfoChild.isQdb()) {
							continue;
						}
					} else {
						if ((cameraInfoChild.isDkb())
								|| (cameraInfoChild.isQdb())) {
							continue;
						}
					}

				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(CAMERAINFO, cameraInfoChild);
				map.put("title",
						cameraInfoChild.getCamerasn());
				list.add(map);
			}
		}
		adapter.notifyDataSetChanged();
		// Keeps the selection in range; shrinking from 5 rows to 3 with selectItem 4 resets it to
		// 0. With no rows it becomes 0 and setSelectItem skips, since 0 < 0 fails.
		if (selectItem >= list.size()) {
			selectItem = 0;
		}
		setSelectItem();
	}

	/**
	 * 加载广告图片
	 */
	private void loadAd() {
		// The ad file name is the user's agent id plus a fixed suffix under LOGOPATH; it is shown
		// only if the file exists and decodes to a Drawable.
		String adFileName = user.getAgentid() + "_ADR_Ad.png";
		if (FileUtils.isFileExist(FileUtils.LOGOPATH + adFileName) == true) {
			// 创建drawable
			Drawable drawable = Drawable.createFromPath(FileUtils.LOGOPATH
					+ adFileName);
			if (drawable != null) {
				m_ListView.setBackgroundDrawable(drawable);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// Items are matched by title text, the same strings onCreateOptionsMenu uses, and "add"
		// exists only for PERSONAL.
		if (item.getTitle().equals(
				getResources().getString(R.string.refresh))) {
			getCameraListTask();
		} else if(item.getTitle().equals(
				getResources().getString(R.string.add))){
			Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADDDEVICE);
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * 长按条目响应函数
	 * 
	 * @param selectCameraInfo
	 */
	protected void longClickItem(CameraInfo selectCameraInfo) {
		// Only PERSONAL cameras react; the order number query's OK result is shown as a dialog in
		// onPostExecute.
		if (cameraType == CameraInfo.CameraType.PERSONAL) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("cameraInfo", selectCameraInfo);
			runTask(CrmOrderNoQueryTask.class, params);
		}

	}

	/**
	 * 
	 * 修改条目视图
	 * 
	 * @param view
	 *            条目视图
	 * @param cameraInfo
	 *            视图中相关联的摄像机信息
	 * @param isCurrent
	 *            是否选中项
	 */
	private void modifyListItemView(View view, final CameraInfo cameraInfo,
			boolean isCurrent) {
		// Called by getView for every row and by the receiver for one visible row. Row views are
		// recycled, so every view's visibility is set explicitly in both branches.
		TextView textView = (TextView) view.findViewById(R.id.title);
		CameraStateView csState = (CameraStateView) view
				.findViewById(R.id.img_state_1);
		CameraStateView csShared = (CameraStateView) view
				.findViewById(R.id.share);
		LinearLayout llset = (LinearLayout) view.findViewById(R.id.btsetcamera);
		LinearLayout llphoto = (LinearLayout) view.findViewById(R.id.photo);
		LinearLayout llmessage = (LinearLayout) view.findViewById(R.id.message);
		LinearLayout llvideo = (LinearLayout) view.findViewById(R.id.video);
		LinearLayout llremote = (LinearLayout) view.findViewById(R.id.driveremote);
		ImageView snap = (ImageView) view.findViewById(R.id.snap);
		View itemDelegate = view.findViewById(R.id.itemdelegate);
		TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
		ImageView cloudState = (ImageView) view.findViewById(R.id.cloudState);
		TextView cloudStrategy = (TextView) view.findViewById(R.id.cloudStrategy);
		// The selected row first shows everything, then later rules hide parts, and the order
		// matters: a DKB camera with canControl false loses llmessage in two places, then gets it
		// back in the label block further down.
		if (isCurrent == true) {
			itemDelegate.setVisibility(View.VISIBLE);
			snap.setVisibility(View.VISIBLE);
			llvideo.setVisibility(View.VISIBLE);
			llphoto.setVisibility(View.VISIBLE);
			llmessage.setVisibility(View.VISIBLE);
			llremote.setVisibility(View.VISIBLE);
			llset.setVisibility(View.VISIBLE);
			csShared.setVisibility(View.VISIBLE);
			subTitle.setVisibility(View.VISIBLE);
			cloudState.setVisibility(View.VISIBLE);
			cloudStrategy.setVisibility(View.VISIBLE);

			// Built on every bind so it captures this row's cameraInfo.
			View.OnClickListener listener = new View.OnClickListener() {
                 
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btsetcamera:
					{
						setCamera(cameraInfo);
						break;
					}
					case R.id.itemdelegate:
					{
						if (cameraInfo.isQdb() == true) {
							TrapInfoActivity_.intent(
									VideoListFragment.this)
									.camerain(
											cameraInfo
													.getCamerain())
									.start();
						} else {
							choose(cameraInfo, REQUEST_CODE_MONITOR);
						}
					}
						break;
					case R.id.photo: {
						startDealActivity(REQUEST_CODE_PHOTO, cameraInfo);
					}
						break;
					case R.id.message:
					{
						if ((cameraInfo.isDkb() == true)
								|| (cameraInfo.isQdb() == true)) {
							choose2(cameraInfo);
						} else {
							choose(cameraInfo, REQUEST_CODE_ALARMINFO);
						}
					}
						break;
					case R.id.driveremote: {
						startDealActivity(REQUEST_CODE_RECORD,
										cameraInfo);
					}
						break;
					default:
						break;
					}
				}

			};
			View.OnLongClickListener longListener = new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					longClickItem(cameraInfo);

					return true;
				}
			};
			llvideo.setOnClickListener(listener);
			llphoto.setOnClickListener(listener);
			llmessage.setOnClickListener(listener);
			llremote.setOnClickListener(listener);
			
			
			itemDelegate.setOnClickListener(listener);
			itemDelegate.setOnLongClickListener(longListener);
			// Shared PERSONAL cameras show the shared badge and lose settings and remote; other
			// cameras show settings only when canModify allows it.
			if (cameraInfo.isShared() == true && cameraType == CameraType.PERSONAL) {// 共享摄像机不可拥有设置图标
				csShared.setVisibility(View.VISIBLE);
				llset.setVisibility(View.GONE);
				llremote.setVisibility(View.GONE);
			} else {
				csShared.setVisibility(View.GONE);
				if (cameraInfo.canModify() == true) {
					llset.setVisibility(View.VISIBLE);
					llset.setOnClickListener(listener);
				} else {
					llset.setVisibility(View.GONE);
				}
			}
			llvideo.setVisibility(View.GONE);
			if (cameraInfo.canControl() == false) {// 不可控制的摄像机不显示操作图标
				llmessage.setVisibility(View.GONE);
				llset.setVisibility(View.GONE);
				llremote.setVisibility(View.GONE);
				cloudState.setVisibility(View.GONE);
				cloudStrategy.setVisibility(View.GONE);
			}

			if ((cameraInfo.isDkb() == true) || (cameraInfo.isQdb() == true)) {
				llmessage.setVisibility(View.GONE);
				llremote.setVisibility(View.GONE);
				llphoto.setVisibility(View.GONE);
			}

			// A stored snapshot file wins over the type icon; the placeholder resource is set
			// before setImageURI.
			File f = new File(cameraInfo.getSnapFilePath());
			if (f.exists()) {
				snap.setImageResource(R.drawable.camera_snap);
				snap.setImageURI(Uri.parse(cameraInfo.getSnapFilePath()));
			} else {
				if (cameraInfo.isDkb() == true) {
					snap.setImageResource(R.drawable.dkb_icon);
				} else if (cameraInfo.isQdb() == true) {
					snap.setImageResource(R.drawable.qdb_icon);
				} else {
					snap.setImageResource(R.drawable.camera_snap);
				}
			}
			subTitle.setText(cameraInfo.getMemo());
			// The strategy text is looked up by resource name, so strategy 2 resolves the string
			// named cloudStrategy2 in the application's package.
			int id = getResources().getIdentifier("cloudStrategy" + cameraInfo.getCameraStrategy(), "string", HomecaApplication_.getInstance().getPackageName());
			cloudStrategy.setText(id);
			TextView message_label = (TextView) llmessage
					.findViewById(R.id.message_label);
			ImageView image_message = (ImageView) llmessage
					.findViewById(R.id.image_message);
			if (cameraInfo.isDkb() == true) {
				llmessage.setVisibility(View.VISIBLE);
				message_label.setText(R.string.dkb_kltj);
				image_message.setImageResource(R.drawable.statistics);
			} else if (cameraInfo.isQdb() == true) {
				llmessage.setVisibility(View.VISIBLE);
				message_label.setText(R.string.qdb_tsls);
				image_message.setImageResource(R.drawable.message);
			} else {
				message_label.setText(R.string.message);
				image_message.setImageResource(R.drawable.message);
			}
			
			// ACTIVE and ORDERED show an icon with the strategy, INACTIVE hides the strategy, and
			// any other state hides both.
			switch (cameraInfo.getCloudstate())
			{
				case ACTIVE:
					cloudState.setImageResource(R.drawable.cloudstate_active);
					break;
				case INACTIVE:
					cloudState.setImageResource(R.drawable.cloudstate_normal);
					cloudStrategy.setVisibility(View.GONE);
					break;
				case ORDERED:
					cloudState.setImageResource(R.drawable.cloudstate_normal);
					break;
				default:
					cloudState.setVisibility(View.GONE);
					cloudStrategy.setVisibility(View.GONE);
					break;
			}
			
		} else {
			// Unselected rows collapse to the title and the state indicator.
			itemDelegate.setVisibility(View.GONE);
			snap.setVisibility(View.GONE);
			llvideo.setVisibility(View.GONE);
			llphoto.setVisibility(View.GONE);
			llmessage.setVisibility(View.GONE);
			llremote.setVisibility(View.GONE);
			llset.setVisibility(View.GONE);
			csShared.setVisibility(View.GONE);
			subTitle.setVisibility(View.GONE);
			cloudState.setVisibility(View.GONE);
			cloudStrategy.setVisibility(View.GONE);
		}
		// This part runs for every row. A refreshing camera shows REFRESH and leaves text colors
		// untouched; otherwise OFFLINE rows are gray and all other states black.
		if (cameraInfo.isRefresh() == true) {
			csState.setState(CameraState.REFRESH);
		} else {
			CameraState state = cameraInfo.isValid();
			csState.setState(state);
			switch (state) {
			case OFFLINE:
				textView.setTextColor(getResources().getColor(R.color.gray_two));
				subTitle.setTextColor(getResources().getColor(R.color.gray_two));
				break;
			default:
				textView.setTextColor(getResources().getColor(R.color.black));
				subTitle.setTextColor(getResources().getColor(R.color.black));
				break;
			}
		}

		// Replaces the "title" value SimpleAdapter bound, so rows show the display name rather
		// than the camera sn.
		textView.setText(cameraInfo.getDisplayName());

	}

	@Override
	protected void runOnceImpl() {
		super.runOnceImpl();
		list();
		if (list == null || list.size() < 1) {
			loadAd();
			getCameraListTask();
		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_DELCAMERA){
			getCameraListTask();
		} else {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_CODE_MONITOR
						|| requestCode == REQUEST_CODE_SHARE) {
					CameraInfo cameraInfo = (CameraInfo) data.getExtras()
							.getSerializable(CAMERAINFO);
					for (Map<String, Object> map : list) {
						CameraInfo listedCameraInfo = (CameraInfo) map
								.get(CAMERAINFO);
						if (cameraInfo.compareTo(listedCameraInfo) != 0) {
							continue;
						}
						listedCameraInfo.setCamerasn(cameraInfo.getFullCamerasn());
						listedCameraInfo.setAccess_code(cameraInfo.getAccess_code());
						listedCameraInfo
								.setSaccessCode(cameraInfo.getSaccessCode());
						listedCameraInfo.setviStatus(cameraInfo.getviStatus());
						break;
					}
					adapter.notifyDataSetChanged();
				} else if (requestCode == REQUEST_CODE_ADDDEVICE || requestCode == REQUEST_CODE_CHANGEDEVICE || requestCode == REQUEST_CODE_RECORD || requestCode == REQUEST_CODE_SET) {
					getCameraListTask();
				} else {
					adapter.notifyDataSetChanged();
				}
			} else if (resultCode == NewSetCameraActivity.RESULT_CHANGEDEVICE) {
				CameraInfo cameraInfo = (CameraInfo) data.getExtras()
						.getSerializable(CAMERAINFO);
				Intent intent = new Intent(getBaseActivity(),ChangeDeviceActivity.class);
				intent.putExtra(CAMERAINFO, cameraInfo);
				startActivityForResult(intent,REQUEST_CODE_CHANGEDEVICE);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCancelled(GenericTask task, Bundle result) {
		super.onCancelled(task, result);
		// Clearing the pending task lets runAfterVisible select and check the alarm camera again.
		if (task instanceof GetCameraListTask) {
			getCameraListTask = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DKB and QDB fold into PERSONAL for fetching and broadcasts; any other type is used as
		// is.
		cameraTypeIndeed = (CameraType) getArguments().getSerializable(
				CAMERATYPE);
		switch (cameraTypeIndeed) {
		case DKB:
		case QDB:
			cameraType = CameraType.PERSONAL;
			break;
		default:
			cameraType = cameraTypeIndeed;
			break;
		}
		user = HomecaApplication.instance.getCurrentUser();
		list = new ArrayList<Map<String, Object>>();
		// getView lets SimpleAdapter inflate or recycle the row and bind "title", then
		// modifyListItemView restyles it with the row's camera and selection state.
		adapter = new SimpleAdapter(getBaseActivity(), list,
				R.layout.image_item, new String[] { "title" },
				new int[] { R.id.title }){
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				CameraInfo cameraInfo = (CameraInfo) list.get(
						position).get(CAMERAINFO);
				modifyListItemView(v, cameraInfo,
						(position == selectItem));
				return v;
			}
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only PERSONAL lists offer adding a device; every category can refresh.
		if (cameraType == CameraInfo.CameraType.PERSONAL) {
			menu.add(getString(R.string.add))
					.setIcon(R.drawable.content_new)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} 
		
		menu.add(getString(R.string.refresh))
				.setIcon(R.drawable.navigation_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.video_list, container, false);
		m_ListView = (ListView) v.findViewById(R.id.listView1);
		m_ListView.setAdapter(adapter);
		// A tap moves the selection, passes the camera to setHM and redraws so the old row
		// collapses and the new one expands.
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem = position;
				setSelectItem();
				adapter.notifyDataSetChanged();
			}

		});
		return v;
	}

	@Override
	public void onPause() {
		// Pairs with registerReceiver in onResume, which creates a new receiver each time.
		getActivity().unregisterReceiver(mVideoListReceiver);
		super.onPause();
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		// Returns when detached. TOOMANYCAMERA from any task opens DelCameraActivity with the
		// "INFO" data and returns early, skipping the steps below; the DELCAMERA result later
		// triggers a new fetch.
		super.onPostExecute(task, result);
		if (getBaseActivity() == null) {
			return;
		}
		TaskResult taskResult = (TaskResult) result
				.getSerializable("RESULT");
		if(taskResult == TaskResult.TOOMANYCAMERA){
			Intent intent = new Intent(getBaseActivity(),DelCameraActivity.class);
			intent.putExtra("crmData", result.getSerializable("INFO"));
			startActivityForResult(intent, REQUEST_CODE_DELCAMERA);
			return ;
		}
		// A finished fetch clears the pending marker, opens a waiting alarm camera if listed, and
		// restarts the activity on session timeout.
		if (task instanceof GetCameraListTask) {
			getCameraListTask = null;
			checkAlarmCamera();
			if(taskResult == TaskResult.SESSIONOUTOFTIME)
			{
				getBaseActivity().reStart();
			}
		}
		switch (taskResult) {
		case OK:
			// An OK order number query shows the camera's sn and number together with the order
			// number from "INFO".
			if (task instanceof CrmOrderNoQueryTask) {
				CameraInfo cameraInfo = (CameraInfo) result.getSerializable(CAMERAINFO);
				AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity()).setTitle(getResources().getString(R.string.deviceinfo)).setMessage(
						getResources().getString(R.string.devicenick) + "\n      "+ cameraInfo.getCamerasn() +"\n"+
						getResources().getString(R.string.devicenum) + "\n      "+ cameraInfo.getCamerain() +"\n"+
						getResources().getString(R.string.ordernum) + "\n      "+ result.getString("INFO")).setPositiveButton(getResources().getString(R.string.done_action), null);
				getBaseActivity().showDialog(builder);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 在UI线程中执行之前被调用
	 * 
	 * 在该函数中设置提示信息
	 * 
	 * @param task
	 *            任务
	 */
	@Override
	public void onPreExecute(GenericTask task) {
		if (getBaseActivity() == null) {
			return;
		}
		// Fetches show their own progress message, which the list broadcast closes with success().
		if (task instanceof GetCameraListTask) {
			getFeedBack().start(getString(R.string.getCameraListTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered before the alarm camera is read so list broadcasts during the
		// fetch are caught.
		mVideoListReceiver = new VideoListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(VideoListReceiver.INTENT_REFRESH_VIDEOLIST);
		filter.addAction(VideoListReceiver.INTENT_SHARE_CONTENT);
		filter.addAction(VideoListReceiver.INTENT_LIST_RET);
		filter.addAction(VideoListReceiver.INTENT_STATE_RET);
		getActivity().registerReceiver(mVideoListReceiver, filter);
		getAlarmCamerain();
	}

	@Override
	protected void runAfterVisible() {
		// While a fetch is pending the selection and alarm check wait for onPostExecute, which
		// runs checkAlarmCamera itself.
		if (getCameraListTask == null) {
			setSelectItem();
			checkAlarmCamera();
		}
	}

	/**
	 * Only PERSONAL lists check alarms; the scan stops at the first matching camera.
	 */
	private void checkAlarmCamera() {
		if (cameraType == CameraType.PERSONAL) {
			CameraInfo cameraInfo = null;
			boolean stop = false;
			for (int ii = 0; ii < list.size() && stop == false; ++ii) {
				cameraInfo = (CameraInfo) list.get(ii).get(CAMERAINFO);
				if (checkAlarmCamera(cameraInfo)) {
					stop = true;
				}
			}
		}
	}

	private boolean checkAlarmCamera(CameraInfo cameraInfo) {
		// Matches ignore case, and alarmCamerain is cleared before navigating so one alarm opens
		// the monitor view once.
		if (alarmCamerain != null
				&& cameraInfo.getCamerain().equalsIgnoreCase(alarmCamerain)) {
			alarmCamerain = null;
			setSelectItem(cameraInfo);
			choose(cameraInfo, REQUEST_CODE_MONITOR);
			return true;
		}
		return false;
	}

	private void setSelectItem(CameraInfo cameraInfo) {
		HomecaApplication.instance.setHM(cameraInfo);
	}

	private void setSelectItem() {
		// Skips when the index is past the end, such as 0 on an empty list.
		if (list != null && selectItem < list.size()) {
			CameraInfo cameraInfo = (CameraInfo) list.get(selectItem).get(
					CAMERAINFO);
			setSelectItem(cameraInfo);
		}

	}

	private void getAlarmCamerain() {
		// Reads a new alarm camera only for PERSONAL lists and only when none is waiting.
		if (cameraType == CameraInfo.CameraType.PERSONAL
				&& TextUtils.isEmpty(alarmCamerain)) {
			alarmCamerain = AlarmNotification
					.getAndClearCamerain(getBaseActivity());
			Log.d(TAG, "alarmCamerain:" + alarmCamerain);
		}
	}

	/**
	 * 得到摄像机信息
	 */
	private void getCameraListTask() {
		// Each category starts its own task subclass; any other category starts nothing and leaves
		// getCameraListTask unchanged.
		switch (cameraType) {
		case AGENTSHARE:
			getCameraListTask = (GetCameraListTask) runTask(GetCameraListTask.GetAgentListTask.class);
			break;
		case PERSONAL:
			getCameraListTask = (GetCameraListTask) runTask(GetCameraListTask.GetPersonalListTask.class);
			break;
		case DEMO:
			getCameraListTask = (GetCameraListTask) runTask(GetCameraListTask.GetDemoListTask.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order: out of service shows a toast and stops; really offline shows a toast except
	 * for DKB and QDB cameras, which do nothing. Shared PERSONAL cameras refuse alarm info, ask
	 * for the share password if needed, else launch. Other cameras needing a password get the
	 * monitor prompt, the rest launch directly.
	 */
	private void choose(final CameraInfo cameraInfo, final int type) {
		if (isOutOfService(cameraInfo)) {
			return;
		}
		if (cameraInfo.isRealOffLine() == true) {
			if ((cameraInfo.isDkb() == false) && (cameraInfo.isQdb() == false)) {
				Toast.makeText(
						getBaseActivity(),
						getResources().getString(R.string.yourdevice)
								+ cameraInfo.getCamerain()
								+ getResources().getString(R.string.notonline),
						Toast.LENGTH_SHORT).show();
			}

		} else if(cameraType == CameraType.PERSONAL && cameraInfo.isShared() == true){
			if(type == REQUEST_CODE_ALARMINFO){
				Toast.makeText(
						getBaseActivity(),
						getResources().getString(R.string.sharedevicelookalarminfo),
						Toast.LENGTH_SHORT).show();
			} else if (cameraInfo.isNeedSharePassword() == true) {
				showVerifyPasswordDialog(REQUEST_CODE_SHARE, cameraInfo);
			} else {
				startDealActivity(type,cameraInfo);
			}
		} else if (cameraInfo.isNeedPassword() == true) {
			showVerifyPasswordDialog(REQUEST_CODE_MONITOR, cameraInfo);
		} else {
			startDealActivity(type,cameraInfo);
		}
	}
	
	/**
	 * Shows the stopped-service toast and returns true so callers stop.
	 */
	private boolean isOutOfService(CameraInfo cameraInfo){
		if(cameraInfo.isOutOfService()){
			Toast.makeText(getBaseActivity(),
					getResources().getString(R.string.yourdevice)
							+ cameraInfo.getCamerain()
							+ getResources().getString(R.string.stopserver),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * Uses REQUEST_CODE_SET as the login type, so the prompt checks the access password and then
	 * opens settings.
	 */
	private void setCamera(final CameraInfo cameraInfo) {
		if(isOutOfService(cameraInfo)){
			return;
		}
		if (cameraInfo.isNeedPassword() == true) {
			showVerifyPasswordDialog(REQUEST_CODE_SET, cameraInfo);
		} else {
			startDealActivity(REQUEST_CODE_SET, cameraInfo);
		}
	}
	
	/**
	 * QDB cameras open TrapInfoActivity_ at this moment minus one day, the same time on the
	 * previous calendar day; DKB cameras open DkbActivity_.
	 */
	private void choose2(final CameraInfo cameraInfo) {
		if (cameraInfo.isQdb() == true) {
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			now.add(Calendar.DATE, -1);
			TrapInfoActivity_.intent(this)
			.camerain(cameraInfo.getCamerain())
			.date(now.getTime()).start();
		} else {
			DkbActivity_.intent(this)
			.camerain(cameraInfo.getCamerain()).start();
		}
	}

	/**
	 * Applies only to PERSONAL lists inside MainActivity with a pending share bundle. The reply
	 * copies the request's transaction so the IWXAPI caller can pair it, carries the camera's
	 * share info and launcher icon, and is sent before the process exits.
	 */
	private boolean isShareContent(CameraInfo cameraInfo){
		if (getActivity() instanceof MainActivity
				&& cameraType == CameraType.PERSONAL) {
			MainActivity mainActivity = (MainActivity) getActivity();
			Bundle bundle = mainActivity.getShareContent();
			if (bundle != null) {
				String appId = getResources().getString(R.string.wx_appid);
				IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appId, false);
				WXAppExtendObject appdata = new WXAppExtendObject();
				appdata.extInfo = ShareHelper_.getInstance_(getBaseActivity()).getShareCamera(cameraInfo);
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				WXMediaMessage msg = new WXMediaMessage();
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				msg.setThumbImage(bmp);
				msg.title = getString(R.string.sharepre) + cameraInfo.getCamerasn();
				msg.description = getString(R.string.sharelimit);
				msg.mediaObject = appdata;
				GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
				resp.transaction = req.transaction;
				resp.message = msg;
				api.sendResp(resp);
				System.exit(0);
				mainActivity.setShareContent(null);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a simple class name resolved in this fragment's package; unmapped codes give "", so
	 * Class.forName gets the bare package prefix and throws ClassNotFoundException, which
	 * startDealActivity catches.
	 */
	private String getDealClassName(int dealType){
		String dealClassName = "";
		switch (dealType) {
		case REQUEST_CODE_MONITOR:
		case REQUEST_CODE_SHARE:
			dealClassName = "VideoActivity_";
			break;
		case REQUEST_CODE_SET:
			dealClassName = "NewSetCameraActivity_";
			break;
		case REQUEST_CODE_ALARMINFO:
			dealClassName = "AlarmListActivity";
			break;
		case REQUEST_CODE_RECORD:
			dealClassName = "RecordActivity";
				break;
		case REQUEST_CODE_PHOTO:
			dealClassName = "ImageActivity";
			break;
		default:
			break;
		}
		return dealClassName;
	}
	
	/**
	 * A pending share reply takes priority and launches nothing. SET uses the
	 * NewSetCameraActivity_ builder; other codes resolve by name, so REQUEST_CODE_PHOTO loads
	 * com.seldeno.homeca.common.ui.ImageActivity. The request code equals dealType, which
	 * onActivityResult relies on.
	 */
	private void startDealActivity(int dealType, CameraInfo cameraInfo){
		if(isShareContent(cameraInfo)){
			return ;
		}
		String dealClassName = "";
		try {
			Intent intent = new Intent();
			if(REQUEST_CODE_SET == dealType){
				NewSetCameraActivity_.intent(this)
				.cameraInfo(cameraInfo)
				.startForResult(dealType);
				return ;
			} else{
				dealClassName = getDealClassName(dealType);
				String packageName = VideoListFragment.class.getPackage().getName();
				intent.setClass(getBaseActivity(), Class.forName(packageName + "." + dealClassName));
			}
			// Every launched activity receives the camera and the PERSONAL type, whatever this
			// fragment's category.
			intent.putExtra(CAMERAINFO, cameraInfo);
			intent.putExtra(CAMERATYPE,
					CameraType.PERSONAL);
			startActivityForResult(intent, dealType);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startMediaActivity(int dealType, CameraInfo cameraInfo){
		
		String mediaPath = "";
		Intent intent = new Intent();
		// Only RECORD and PHOTO set a target class, the record or image grid, on the intent
		// started below.
		switch (dealType) {
		case REQUEST_CODE_RECORD:
			mediaPath = FileUtils.VIDEOPATH;
			intent.setClass(getBaseActivity(),RecordGridActivity2.class);
			break;
		case REQUEST_CODE_PHOTO:
			mediaPath = FileUtils.PHOTOPATH;
			intent.setClass(getBaseActivity(),ImageGridActivity2.class);
			break;
		default:
			break;
		}
	
	
		
		startActivityForResult(intent, dealType);
	}
	
	
	
}
