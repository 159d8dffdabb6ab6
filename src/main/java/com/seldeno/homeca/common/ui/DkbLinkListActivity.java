/*
 * Lists the user's personal cameras, except those flagged isDkb or isQdb, and sends a request
 * associating the chosen cameras with the device devSn. A tap sends one camera, a long press goes
 * through a multi-choice screen, and the delete menu item sends an empty list. All three reach
 * addLink, which calls the service on a background thread and hands the result to addLinkResult on
 * the UI thread. A result code of 0 returns RESULT_OK to the caller and closes the screen.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.SigninHelper;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_listview3)
@OptionsMenu(R.menu.menu_deletelink)
public class DkbLinkListActivity extends BaseActivity {
	
	/**
	 * Request code that ties the multi-choice screen started on long press to devicesChosen.
	 */
	public static final int REQUEST_DEVICES=1;
	
	@ViewById
	ListView listview;
	
	@Extra
	String devSn;
	
	User user;
	
	/**
	 * Filled only in afterInject and never changed afterwards, so positions from the list view
	 * index straight into it.
	 */
	List<CameraInfo> cameraInfoList=new ArrayList<CameraInfo>();
	
	BaseAdapter adapter;
	
	@AfterInject
	void afterInject() {
		user=HomecaApplication_.getInstance().getCurrentUser();
		List<CameraInfo> cameraInfos=HomecaApplication_.getInstance().getCameraInfoList(CameraInfo.CameraType.PERSONAL);
		for(CameraInfo cameraInfo:cameraInfos) {
			if(!cameraInfo.isDkb()&&!cameraInfo.isQdb()) {
				cameraInfoList.add(cameraInfo);
			}
		}
		// Built here, before the views exist; afterViews attaches it to listview.
		adapter = new BaseAdapter() {
			class ViewHolder{
				TextView text;
			}
			@Override
			public int getCount() {
				return cameraInfoList.size();
			}
			
			@Override
			public Object getItem(int position) {
				return cameraInfoList.get(position);
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				View view;
				ViewHolder viewHolder;
				// Reuses a recycled row and its cached TextView; a new row is inflated only when
				// none is offered.
				if(convertView!=null) {
					view=convertView;
					viewHolder=(ViewHolder) view.getTag();
				}else{
					view=getLayoutInflater().inflate(R.layout.item_list_text, parent,false);
					viewHolder=new ViewHolder();
					viewHolder.text=(TextView) view.findViewById(R.id.text);
					view.setTag(viewHolder);
				}
				viewHolder.text.setText(cameraInfoList.get(position).getCamerasn());
				return view;
			}
		};
	}
	
	@ItemClick
	public void listviewItemClicked(int position) {
		List<String> cameras=new ArrayList<String>();
		// The service receives camerain, while the list shows camerasn.
		cameras.add(cameraInfoList.get(position).getCamerain());
		addLink(cameras);
	}
	
	/** A long press offers every camera for a choice of several; they are linked together. */
	@ItemLongClick
	void listviewItemLongClicked(int position) {
		ArrayList<Map<String, Serializable>> data = new ArrayList<Map<String, Serializable>>();
		for (CameraInfo cameraInfo : cameraInfoList) {
			HashMap<String, Serializable> row = new HashMap<String, Serializable>();
			row.put("text1", cameraInfo.getCamerasn());
			// text2 carries the camerain that devicesChosen reads back from the returned rows.
			row.put("text2", cameraInfo.getCamerain());
			data.add(row);
		}
		SimpleMultiChoiceActivity_.intent(this).title(getString(R.string.dkb_link)).data(data).startForResult(REQUEST_DEVICES);
	}

	@OnActivityResult(REQUEST_DEVICES)
	void devicesChosen(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			List<String> cameras = new ArrayList<String>();
			// Expects the result under extra "data" as the same row maps. A selection with no rows
			// sends an empty list, the same request as the delete action.
			for (Map<String, Serializable> row : (List<Map<String, Serializable>>) data.getSerializableExtra("data")) {
				cameras.add((String) row.get("text2"));
			}
			addLink(cameras);
		}
	}

	@OptionsItem
	void delete_action(){
		addLink(new ArrayList<String>());
	}
	
	@AfterViews
	void afterViews() {
		listview.setAdapter(adapter);
	}
	
	@Background
	void addLink(List<String> cameras) {
		// Runs on a background thread; user comes from afterInject.
		ServiceResult2<String> sr=SigninHelper.settrapassociate(user.getUsername(), devSn, cameras);
		addLinkResult(sr);
	}
	
	@UiThread
	void addLinkResult(ServiceResult2<String> sr) {
		// The activity may have been closed while the request ran, and nothing is shown in that
		// case.
		if(isFinishing()) {
			return;
		}
		// Feedback is ended before the code is checked, on both success and failure.
		getFeedBack().success();
		if(sr.getCode()==0) {
			Toast.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK);
			finish();
		}else{
			// Shows the server message, or the generic failure text when that message is empty;
			// the screen stays open for another try.
			Toast.makeText(this,
					TextUtils.isEmpty(sr.getMsg())?getString(R.string.op_failed):sr.getMsg(),
						Toast.LENGTH_SHORT).show();
		}
	}
}
