/*
 * Lists a camera's sign-in push entries as one row per user, showing the push time and type, and
 * lets rows be deleted or added. Loading runs in the background: all users are fetched first, then
 * the push items. On the UI thread, each push user whose id matches a known user gets its item's
 * time and user filled in and is collected in signinPushUsers, which the adapter shows. Deleting
 * sends the remaining rows back as the full set and then reloads. The add action opens
 * SigninPushAddActivity with request code 0, and a RESULT_OK from it triggers a reload.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.SigninPushItem;
import com.seldeno.homeca.common.bean.SigninPushItems;
import com.seldeno.homeca.common.bean.SigninPushSet;
import com.seldeno.homeca.common.bean.SigninPushUser;
import com.seldeno.homeca.common.bean.SigninUser;
import com.seldeno.homeca.common.bean.SigninUsers;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.SigninHelper;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.simple_listview3)
@OptionsMenu(R.menu.menu_add)
public class SigninPushListActivity extends BaseActivity {

	@App
	HomecaApplication app;

	@StringArrayRes
	String[] signin_push_types;
	
	User user;
	@AfterInject
	void afterInject(){
		user=app.getCurrentUser();
		// Built before the views exist so afterViews can attach it. It reads signinPushUsers on
		// each call, so replacing that list and calling notifyDataSetChanged updates the rows.
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return signinPushUsers == null ? 0 : signinPushUsers.size();
			}

			@Override
			public Object getItem(int position) {
				return signinPushUsers.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			// Holds a row's three views in the row's tag, so a reused convertView skips the
			// findViewById lookups.
			class ViewHolder {
				TextView title;
				TextView subTitle;
				TextView btnDel;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				ViewHolder holder = null;

				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.item_sign_email, parent, false);
					holder = new ViewHolder();
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.subTitle = (TextView) convertView
							.findViewById(R.id.sub_title);
					holder.btnDel=(TextView)convertView.findViewById(R.id.btn_del);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				SigninPushUser s = signinPushUsers.get(position);

				holder.title.setText(s.getUser().getUserName());
				// The push type is used as an index into signin_push_types, so it must lie within
				// that array; type 1 shows the second label.
				holder.subTitle.setText(getString(R.string.signin_push_type_format, s.getPushTime(),signin_push_types[s.getPushType()]));

				// A new listener is set on every bind, so a reused row deletes the position it
				// currently shows.
				holder.btnDel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						del(position);
					}
				});
				
				return convertView;
			}
		};
	}

	@Extra
	String camerain;

	@AfterViews
	void afterViews() {
		getSupportActionBar().setTitle(R.string.signin_push);

		listview.setAdapter(adapter);
		getTrapRecordPush();
	}

	BaseAdapter adapter;

	@ViewById
	ListView listview;

	/**
	 * Rows shown by the adapter; getTrapRecordPushResult replaces this list and fills in each
	 * entry's user and push time.
	 */
	List<SigninPushUser> signinPushUsers = new ArrayList<SigninPushUser>();

	List<SigninUser> signinUsers = new ArrayList<SigninUser>();

	@UiThread
	void getTrapRecordPush() {
		// Does nothing once the activity is finishing; otherwise it shows progress and starts the
		// background load.
		if (!isFinishing()) {
			getFeedBack().start(getString(R.string.queryInfoTask));// 查询信息中...
			getTrapRecordPushAsyn();
		}
	}

	@Background
	void getTrapRecordPushAsyn() {
		ServiceResult2<SigninUsers> sr = SigninHelper.getAllUserInfo(camerain);
		if (sr.getCode() == 0) {
			// Users come first because push users are matched against them; if this request fails,
			// the push items are not requested.
			signinUsers = sr.getData().getUserInfo();
			ServiceResult2<SigninPushItems> pushItemsResult = SigninHelper
					.getTrapRecordPush(camerain,user.getUsername());
			getTrapRecordPushResult(pushItemsResult);
		} else {
			opResult(sr.getCode());
		}
	}

	@UiThread
	void getTrapRecordPushResult(ServiceResult2<SigninPushItems> sr) {
		if (!isFinishing()) {
			getFeedBack().success();
			// A failed push-item request only clears the progress indicator; no message is shown
			// and the old rows stay.
			if (sr.getCode() == 0) {
				signinPushUsers = new ArrayList<SigninPushUser>();
				// A push user with no matching user id is left out, and each match takes the time
				// of the item it sits in. Example: an item whose users have ids 3 and 9, where
				// only 3 is known, adds one row, for 3, with that item's time.
				for (SigninPushItem item : sr.getData().getPushItems()) {
					for (SigninPushUser u : item.getPushUsers()) {
						for (SigninUser userinfo : signinUsers) {
							if (userinfo.getUserId() == u.getUserId()) {
								signinPushUsers.add(u);
								u.setPushTime(item.getPushTime());
								u.setUser(userinfo);
								break;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@UiThread
	void opResult(int code) {
		if (!isFinishing()) {
			getFeedBack().success();
			Toast.makeText(this, code == 0 ? R.string.op_succeed : R.string.op_failed,// 操作成功或失败
					Toast.LENGTH_SHORT).show();
		}
	}

	@OptionsItem
	void add_action() {
		// Request code 0 matches the OnActivityResult handler below.
		SigninPushAddActivity_.intent(this).camerain(camerain).startForResult(0);
	}

	@UiThread
	void del(int position) {
		if (!isFinishing()) {
			getFeedBack().start(getString(R.string.delloading));
			delAsyn(position);
		}
	}
	@Background
	void delAsyn(int position) {
		// Deletion sends every other row as its own set with its own time; the shown list is left
		// to the UI thread. The list is then reloaded from the service whatever the result.
		List<SigninPushUser> rest = new ArrayList<SigninPushUser>(signinPushUsers);
		rest.remove(position);
		List<SigninPushSet> signinPushSets=new ArrayList<SigninPushSet>();
		
		for(SigninPushUser pu : rest){
			SigninPushSet set=new SigninPushSet();
			SigninPushUser setting=new SigninPushUser();
			setting.setPushType(pu.getPushType());
			setting.setUserId(pu.getUserId());
			set.setPushSettings(setting);
			set.setPushTime(pu.getPushTime());
			signinPushSets.add(set);
		}
		
		
			ServiceResult2<String> sr = SigninHelper
					.setTrapRecordPush(camerain, user.getUsername(),signinPushSets);
			opResult(sr.getCode());
			getTrapRecordPush();
	}

	@OnActivityResult(0)
	void onSigninEmailAddActivityResult(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			getTrapRecordPush();
		}
	}
}
