/*
 * Shows a one-section form for a share's name, password and end time, loads any existing share for
 * the passed-in ids, and returns the share to the caller. afterInject builds the form before views
 * exist. afterViews binds it to the list and starts the background lookup. The UI-thread result
 * then either refills the form from the server copy or leaves the defaults. The needSave flag,
 * shared by these steps, decides whether the done button first saves through addShare or
 * modifyShare or hands back the loaded share at once.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.services.WeixinService;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.DateTimeWheelPanType;
import com.valratix.quickform.ui.QViewItem;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_listview)
@OptionsMenu(R.menu.menu_cancel_share)
public class WeixinShareEditActivity extends BaseActivity {
	
	@ViewById
	ListView listview;
	
	@Extra
	WeixinShareModel data;
	
	QuickFormHelper quickFormHelper = new QuickFormHelper();
	
	QRootElement rootElement = QRootElementCreator.createRoot();
	
	/**
	 * Starts true so a share that was never loaded is saved on done; cleared after a successful
	 * load and set again by the value observer on a later edit.
	 */
	boolean needSave = true;
	
	@AfterInject
	void afterInject(){
		QSection section = new QSection();
		rootElement.addSection(section);
		
		QEntryElement entry = new QEntryElement(
				this.getString(R.string.share_name),
				data.getCameraName() == null?"":data.getCameraName());
		section.addElement(entry);
		entry.setKey("CameraName");
		// The pattern .+ makes simpleCheckItems reject an empty name; the same rule on EndTime
		// requires a date.
		entry.setRegExp(".+");
		
		entry = new QEntryElement(
				this.getString(R.string.share_password),
				data.getSharePassword() == null?"":data.getSharePassword());
		section.addElement(entry);
		entry.setKey("SharePassword");
		entry.setInputType(InputType.TYPE_CLASS_TEXT 
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		QDateTimePickerElement endTimeElement;
		
		//设置默认结束时间
		data.setStartTime(new Date());
		// Start time is always reset to now, while cal becomes the same moment one day later; cal
		// is the default end time only when none was passed in, but it is always the picker's
		// upper bound.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		if(data.getEndTime()==null){
			data.setEndTime(cal.getTime());
		}
		
		endTimeElement = new QDateTimePickerElement(
				this.getString(R.string.share_end),
				DateTimeWheelPanType.DateTime, data.getEndTime());
		section.addElement(endTimeElement);
		endTimeElement.setKey("EndTime");
		endTimeElement.setRegExp(".+");
		
		// The picker only allows ends between now and 24 hours from now; opened at 10:00, the
		// range runs to 10:00 the next day.
		endTimeElement.setMinDate(data.getStartTime());
		endTimeElement.setMaxDate(cal.getTime());
		
		
		QButtonElement button = new QButtonElement(
				this.getString(R.string.done_action));
		section.addElement(button);
		button.setAction(new IQAction() {
					@Override
					public void onAction(QElement el, QViewItem viewItem) {
						confirm_action();
					}
				});
	}
	
	/**
	 * Runs from the done button; nothing happens while validation fails.
	 */
	void confirm_action(){
		if(quickFormHelper.simpleCheckItems()){
			
			if(needSave){
				this.getFeedBack().start(this.getString(R.string.update_info));
				update_info();
			}
			else{
				returnShareId();
			}
		}
	}

	@Background
	void update_info(){
		
		// Copies the form values into data by element key before the add-or-modify choice, so the
		// server gets the edited name, password and end time.
		rootElement.fetchValueInToObject(data);
		
		ServiceResult2<String> sr = null;
		// No id means the share does not exist yet, so it is added; otherwise the existing one is
		// modified.
		if(data.getId()==null){
			
			sr = WeixinService.addShare(data);
			
		}
		else{
			sr = WeixinService.modifyShare(data);
		}
		update_info_result(sr);
	}
	
	@UiThread
	void update_info_result(ServiceResult2<String> sr){
		// Drops the result if the activity was closed while the request ran.
		if(isFinishing()){
			return;
		}
		
		this.getFeedBack().success();
		
		if(sr.getCode()==0){
			// A non-empty returned id is kept, so a newly added share goes back with its id; an
			// empty one leaves the current id as it was.
			if(!TextUtils.isEmpty(sr.getData())){
				data.setId(sr.getData());
			}
			
			returnShareId();
		}
		else{
			this.simpleResult(sr.getCode(), sr.getMsg());
		}
		
	}
	
	void returnShareId(){
		// This local Intent named data shadows the field, so the share is put as this.data under
		// the extra key data.
		Intent data = new Intent();
		data.putExtra("data", this.data);
		setResult(RESULT_OK,data);
		this.finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides the cancel item until the share has an id; getWeixinShareResult shows it again
		// after a successful load.
		if(TextUtils.isEmpty(data.getId())){
			cancel_action.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@OptionsMenuItem MenuItem cancel_action;
	
	@AfterViews
	void afterViews(){
		quickFormHelper.init(this, listview, rootElement);
		this.getFeedBack().start(this.getString(R.string.query_info));
		getWeixinShare();
	}
	
	@Background
	void getWeixinShare(){
		// Looks up the share by the user and camera ids that came in the extra.
		ServiceResult2<WeixinShareModel> sr = WeixinService.getShare(
				data.getUserCelId(), data.getCameraIn());
		getWeixinShareResult(sr);
	}
	
	@OptionsItem
	void cancel_action(){
		this.getFeedBack().start(this.getString(R.string.cancel_share));
		cancelShare();
	}
	
	@Background
	void cancelShare(){
		ServiceResult2<String> sr;
		sr = WeixinService.closeShare(data.getId());
		
		simpleResult(sr.getCode(), sr.getMsg());
	}
	
	@UiThread
	void getWeixinShareResult(ServiceResult2<WeixinShareModel> sr){
		if(isFinishing()){
			return;
		}
		
		this.getFeedBack().success();
		if(sr.getCode()==0){
			// On success the server copy replaces data wholesale and the form is refilled from it
			// by key, so form and data match and needSave stays false until an edit.
			data = sr.getData();
			needSave = false;
			// The menu may not exist yet when this runs, leaving cancel_action null.
			if(cancel_action!=null){
				cancel_action.setVisible(true);
			}
			
			QEntryElement entry;
			
			entry = (QEntryElement)rootElement.elementWithKey("CameraName");
			entry.setValue(data.getCameraName());
			
			entry = (QEntryElement)rootElement.elementWithKey("SharePassword");
			entry.setValue(data.getSharePassword()==null?"":data.getSharePassword());
			
			QDateTimePickerElement endTimeElement;
			endTimeElement = (QDateTimePickerElement)rootElement.elementWithKey("EndTime");
			endTimeElement.setValue(data.getEndTime());
			
			quickFormHelper.refreshListView();
		}
		// Registered only after the refill, so only later changes set needSave; it is registered
		// whether or not the lookup succeeded.
		rootElement.setValueObserver(new IValueObserver() {
			@Override
			public void valueChanged(QElement el) {
				needSave = true;
			}
		});
		
	}
    
}
