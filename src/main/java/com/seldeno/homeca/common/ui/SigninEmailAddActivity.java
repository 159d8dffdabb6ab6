/*
 * Adds one email address to a camera's sign-in email push list. The caller passes the current list
 * in signinEmailPushItems. afterInject appends one new empty entry to that list and builds three
 * input rows. Saving fills that entry from the rows and sends the whole list back. The save runs
 * off the UI thread and opResult returns to it, finishing with RESULT_OK only when the service
 * code is 0.
 */
package com.seldeno.homeca.common.ui;

import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.InputItem;
import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.seldeno.homeca.common.module.SigninHelper;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.InputItemHelper;
import com.seldeno.homeca.common.util.ui.MMAlert;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.simple_listview)
@OptionsMenu(R.menu.menu_save)
public class SigninEmailAddActivity extends BaseActivity implements InputItemHelper.InputItemHelperDelegate, MMAlert.OnAlertSelectId {

	@ViewById
	ListView listview;

	InputItemHelper itemHelper = new InputItemHelper();
	List<InputItem<?>> items = new ArrayList<InputItem<?>>();

	@Extra
	ArrayList<SigninEmailPushItem> signinEmailPushItems;

	@Extra
	String camerain, userid;
	@StringArrayRes
	String[] signin_email_types;

	int sendType = 0;

	SigninEmailPushItem signinEmailPushItem;

	/**
	 * This runs after the extras and string resources are injected and before any views exist, so
	 * signin_email_types and signinEmailPushItems can be used here.
	 */
	@AfterInject
	void afterInject() {

		InputItem<String> item = new InputItem<String>(R.layout.item_list_textedit, R.string.signin_email_name, "");
		// ".+" only rejects an empty name.
		item.regex = ".+";
		items.add(item);

		item = new InputItem<String>(R.layout.item_list_textedit, R.string.signin_email_box, "");
		item.regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		items.add(item);

		// The type row starts on the first type, which matches sendType starting at 0.
		item = new InputItem<String>(R.layout.item_list_setting, R.string.signin_email_type, signin_email_types[0]);
		items.add(item);

		signinEmailPushItem = new SigninEmailPushItem();
		// The new entry is appended once per activity instance; a failed save leaves it in place,
		// so a retry sends the same list.
		signinEmailPushItems.add(signinEmailPushItem);
	}

	@AfterViews
	void afterViews() {
		getSupportActionBar().setTitle(R.string.add);
		// The helper draws the rows and reports taps on the type row to buttonPressed.
		itemHelper.initHelper(this, listview, items, this);
	}

	@OptionsItem
	void save_action() {
		// An empty string means every row passed its check.
		String err = itemHelper.checkItems();
		if (err.length() > 0)
			Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
		else {
			getFeedBack().start(getString(R.string.submitloading));
			save();
		}
	}

	@Background
	void save() {
		// Indexes 0, 1 and 2 follow the order in which afterInject added the rows.
		InputItem<String> inputItem = (InputItem<String>) items.get(0);
		signinEmailPushItem.setReceiver(inputItem.value);
		inputItem = (InputItem<String>) items.get(1);
		signinEmailPushItem.setEmail(inputItem.value);
		// The type is stored 1-based, so sendType 0 becomes 1; the list screen subtracts 1 again
		// to show it.
		signinEmailPushItem.setSendType(sendType + 1);
		ServiceResult2<String> sr = SigninHelper.setTrapRecordEmailPush(camerain, userid, signinEmailPushItems);
		opResult(sr.getCode());
	}

	@UiThread
	void opResult(int code) {
		// Nothing is shown if the activity is already finishing when the background call returns.
		if (!isFinishing()) {
			getFeedBack().success();
			Toast.makeText(this, code == 0 ? R.string.op_succeed : R.string.op_failed, Toast.LENGTH_SHORT).show();
			if (code == 0) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void switchChanged(InputItemHelper helper, InputItem<Boolean> item) {
	}

	@Override
	public void actionGo(InputItemHelper helper, InputItem<?> item) {

	}

	@Override
	public void buttonPressed(InputItemHelper helper, InputItem<?> item) {
		if (item.item == R.string.signin_email_type) {
			MMAlert.showAlert(this, "", signin_email_types, null, this);
		}
	}

	@Override
	public void onClick(int whichButton) {
		// Only choices 0 and 1 are applied; choosing 1 sets sendType to 1 and row 2 to
		// signin_email_types[1]. Any other value leaves the type as it was.
		if (whichButton < 2) {
			sendType = whichButton;
			InputItem<String> inputItem = (InputItem<String>) items.get(2);
			inputItem.value = signin_email_types[sendType];
			itemHelper.refresh(2);
		}
	}
}
