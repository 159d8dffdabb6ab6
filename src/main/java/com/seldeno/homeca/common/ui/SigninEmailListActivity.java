/*
 * Lists the sign-in email push entries of one camera and lets the user delete one or add a new
 * one. Loading and deleting each start on the UI thread with a progress message, call SigninHelper
 * in a background method, and come back through a UI-thread method. A delete sends the full list
 * without the chosen entry, then reloads from the server. Adding happens in
 * SigninEmailAddActivity, and a RESULT_OK from it also triggers a reload.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.seldeno.homeca.common.bean.SigninEmailPushItems;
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
public class SigninEmailListActivity extends BaseActivity {

	@App
	HomecaApplication app;

	@Extra
	String camerain;

	@ViewById
	ListView listview;

	/**
	 * This is replaced whole on each successful load; the adapter reads the field on every call,
	 * so a notify is enough after the assignment.
	 */
	List<SigninEmailPushItem> signinEmailPushItems = new ArrayList<SigninEmailPushItem>();

	BaseAdapter adapter;
	User user;

	@StringArrayRes
	String[] signin_email_types;

	@AfterInject
	void afterInject() {
		user = app.getCurrentUser();
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// A load that set the list to null shows zero rows.
				return signinEmailPushItems == null ? 0 : signinEmailPushItems.size();
			}

			@Override
			public Object getItem(int position) {
				return signinEmailPushItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view;
				ViewHolder viewHolder;
				// A new row view is inflated only when there is none to reuse; the holder saves
				// repeated findViewById lookups.
				if (convertView == null) {
					view = getLayoutInflater().inflate(R.layout.item_sign_email, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.title = (TextView) view.findViewById(R.id.title);
					viewHolder.subTitle = (TextView) view.findViewById(R.id.sub_title);
					viewHolder.btnDel = (TextView) view.findViewById(R.id.btn_del);
					view.setTag(viewHolder);
				} else {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag();
				}
				SigninEmailPushItem signinEmailPushItem = signinEmailPushItems.get(position);
				viewHolder.title.setText(String.format("%s(%s)", signinEmailPushItem.getReceiver(), signinEmailPushItem.getEmail()));
				// sendType is 1-based, so a value of 1 shows signin_email_types[0].
				viewHolder.subTitle.setText(getString(R.string.signin_email_type_format,
						signin_email_types[signinEmailPushItem.getSendType() - 1]));
				// The listener is set again on each call, so a recycled row deletes its current
				// position.
				viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						del(position);
					}
				});
				return view;
			}

			class ViewHolder {
				TextView title, subTitle, btnDel;
			}
		};
	}

	@AfterViews
	void afterViews() {
		getSupportActionBar().setTitle(R.string.signin_email);
		listview.setAdapter(adapter);
		// The first load starts once the adapter is attached.
		getTrapRecordEmailPush();
	}

	@UiThread
	void getTrapRecordEmailPush() {
		// No load starts if the activity is already finishing.
		if (!isFinishing()) {
			getFeedBack().start(getString(R.string.queryInfoTask));
			getTrapRecordEmailPushAsyn();
		}
	}

	@Background
	void getTrapRecordEmailPushAsyn() {
		ServiceResult2<SigninEmailPushItems> sr = SigninHelper.getTrapRecordEmailPush(camerain, user.getUsername());
		getTrapRecordEmailPushResult(sr);
	}

	@UiThread
	void getTrapRecordEmailPushResult(ServiceResult2<SigninEmailPushItems> sr) {
		if (!isFinishing()) {
			getFeedBack().success();
			// With a nonzero code the list shown stays as it was, and no message appears.
			if (sr.getCode() == 0) {
				signinEmailPushItems = sr.getData().getEmailPushItems();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@UiThread
	void opResult(int code) {
		if (!isFinishing()) {
			getFeedBack().success();
			Toast.makeText(this, code == 0 ? R.string.op_succeed : R.string.op_failed, Toast.LENGTH_SHORT).show();
		}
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
		// A copy is edited, so the rows shown are unchanged until the reload.
		List<SigninEmailPushItem> rest = new ArrayList<SigninEmailPushItem>(signinEmailPushItems);
		rest.remove(position);
		ServiceResult2<String> sr = SigninHelper.setTrapRecordEmailPush(camerain, user.getUsername(), rest);
		opResult(sr.getCode());
		// The list is reloaded whether or not the delete succeeded, so the rows match the server.
		getTrapRecordEmailPush();
	}

	@OptionsItem
	void add_action() {
		// A copy is passed so that the entry the add screen appends does not reach this list;
		// request code 0 matches the result handler below.
		SigninEmailAddActivity_.intent(this).camerain(camerain).signinEmailPushItems(new ArrayList<SigninEmailPushItem>(signinEmailPushItems)).userid(user.getUsername())
				.startForResult(0);
	}

	@OnActivityResult(0)
	void onSigninEmailAddActivityResult(int resultCode) {
		// The list is reloaded only when the add screen saved successfully.
		if (resultCode == RESULT_OK) {
			getTrapRecordEmailPush();
		}
	}
}
