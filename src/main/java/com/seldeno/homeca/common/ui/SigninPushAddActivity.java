/*
 * Builds a form for one camera's sign-in push settings: an on/off state, a push time, a push type
 * and one toggle per user. On start, init runs in the background and makes three requests in
 * order: the push rule, all users, then the current push items. It stops at the first nonzero code
 * and reports it through opResult. If all three succeed, afterInit fills the form on the UI
 * thread. The save item stays hidden until a form value changes; saving reads the form into a
 * SigninPushSet2, then save sends the rule state and the push set, and success sets RESULT_OK.
 */
package com.seldeno.homeca.common.ui;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.SigninPushItems2;
import com.seldeno.homeca.common.bean.SigninPushSet2;
import com.seldeno.homeca.common.bean.SigninPushUser;
import com.seldeno.homeca.common.bean.SigninUser;
import com.seldeno.homeca.common.bean.SigninUsers;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.seldeno.homeca.common.module.SigninHelper;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.DateHelper;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.DateTimeWheelPanType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.simple_listview)
@OptionsMenu(R.menu.menu_save)
public class SigninPushAddActivity extends BaseActivity {

    @Extra
    String camerain;

    @StringArrayRes
    String[] qdb_focus;

    @StringArrayRes
    String[] open_close;
    @StringArrayRes
    String[] signin_push_types;

    @OptionsMenuItem
    MenuItem save_action;
    
    /**
     * Current user, taken from the application after injection; its username goes with the rule
     * and push requests.
     */
    User user;
    @AfterInject
    void afterInject(){
    	user=app.getCurrentUser();
    }

    @ViewById
    ListView listview;

    /**
     * Form model shared by the list view, afterInit and the save path; its parts are found again
     * by the keys state, time, type and users.
     */
    QRootElement rootElement = QRootElementCreator
	    .createRoot();
    QuickFormHelper quickFormHelper = new QuickFormHelper();

    List<SigninUser> signinUsers;
    @App
    HomecaApplication app;

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
	// The save item is hidden until the value observer set in afterInit sees a change, so an
	// untouched form cannot be submitted from the menu.
	save_action.setVisible(false);
	return super.onCreateOptionsMenu(menu);
    }

    @AfterViews
    void afterViews() {
	getSupportActionBar().setTitle(R.string.signin_push);
	quickFormHelper.init(this, listview, rootElement);
	// Fetches only while the form has no visible elements, so a form that is already built is not
	// loaded again.
	if (rootElement.visibleNumberOfElements() < 1) {
	    getFeedBack().start(getString(R.string.queryInfoTask));
	    init();
	}
    }
    /**
     * Filled by init on the background thread before afterInit reads it on the UI thread.
     */
    SigninPushItems2 signinPushItems2;
    boolean state=false;
    @Background
    void init() {
    	// Each request runs only when the one before returned code 0; the first nonzero code goes
    	// to opResult and the form is not built.
    	ServiceResult2<Integer> ruleResult = SigninHelper.getpushrule(camerain, user.getUsername());
    	if(ruleResult.getCode()== 0){
    		ServiceResult2<SigninUsers> usersResult = SigninHelper.getAllUserInfo(camerain);
    		if (usersResult.getCode() == 0) {
    			
    		    ServiceResult2<SigninPushItems2> pushItemsResult = SigninHelper.getTrapRecordPush2(camerain, user.getUsername());
    		    if (pushItemsResult.getCode() == 0) {
    		    	
    		    	// Example: rule data 1 gives state true, so the switch starts on; 0 or any
    		    	// other value leaves it off.
    		    	state=(ruleResult.getData()==1);
    		    	
    				signinUsers = usersResult.getData().getUserInfo();
    				
    				signinPushItems2 = pushItemsResult.getData();
    				afterInit();
    		    } else {
    			opResult(pushItemsResult.getCode());
    		    }
    		} else {
    		    opResult(usersResult.getCode());
    		}
    	}else{
    		opResult(ruleResult.getCode());
    	}

    }

    @UiThread
    void afterInit() {
	getFeedBack().success();
	rootElement.removeAllSections();
	QSection section = new QSection();
	rootElement.addSection(section);
	
	

	QBooleanElement state= new QBooleanElement(getString(R.string.signin_push_state), this.state);
	state.setKey("state");
	state.setLabels(open_close);
	section.addElement(state);
	
	
	
	
	// A null or empty push time leaves date null, so the picker starts empty; setAllowEmpty below
	// lets it stay that way.
	Date date=null;
	if(!TextUtils.isEmpty(signinPushItems2.getPushTime())){
		date=DateHelper.dateFromString(signinPushItems2.getPushTime(), "HH:mm");
	}
	QDateTimePickerElement time = new QDateTimePickerElement(getString(R.string.signin_push_time),
		DateTimeWheelPanType.Time, date);
	section.addElement(time);
	time.setKey("time");
	time.setAllowEmpty(true);

	// The type shown comes from the first push user only; with no push users it is index 0 of
	// signin_push_types.
	int value=0;
	if(signinPushItems2.getPushUsers()!=null&&signinPushItems2.getPushUsers().size()>0){
		value=signinPushItems2.getPushUsers().get(0).getPushType();
	}
	QActionElement types = new QActionElement(getString(R.string.signin_push_type), signin_push_types,value,true);
	section.addElement(types);
	types.setKey("type");

	QSection section1 = new QSection(" ");

	section1.setKey("users");
	rootElement.addSection(section1);

	// One toggle per user, in the order of signinUsers; save_action maps a toggle's index back to
	// the user at that index. A user starts switched on when any push user has the same id.
	for (SigninUser signinUser : signinUsers) {
	    boolean isPush = false;
	    if (signinPushItems2.getPushUsers()!=null&&signinPushItems2.getPushUsers().size()>0) {
		for (SigninPushUser signinPushUser : signinPushItems2.getPushUsers()) {
		    if (signinUser.getUserId() == signinPushUser.getUserId()) {
			isPush = true;
			break;
		    }
		}
	    }
	    QBooleanElement ele = new QBooleanElement(signinUser.getUserName(), isPush);
	    ele.setLabels(qdb_focus);
	    section1.addElement(ele);
	}

	quickFormHelper.refreshListView();
	// The observer is attached only after the form is filled, so building the form does not reveal
	// the save item.
	this.rootElement.setValueObserver(new IValueObserver() {

	    @Override
	    public void valueChanged(QElement element) {
		save_action.setVisible(true);
	    }
	});
    }

    SigninPushSet2 signinPushSet2;

    @OptionsItem
    void save_action() {
	// An empty picker sends an empty string; otherwise the picked time is sent formatted as HH:mm.
	QDateTimePickerElement time = (QDateTimePickerElement) rootElement
		.elementWithKey("time");
	String pushtime = "";
	if (time.getValue() != null) {
	    pushtime = DateHelper.stringFromDate((Date) time.getValue(), "HH:mm");
	}

	QActionElement type = (QActionElement) rootElement
		.elementWithKey("type");
	// The one chosen type is applied to every selected user.
	int pushType = (Integer) type.getValue();

	signinPushSet2 = new SigninPushSet2();
	signinPushSet2.setPushTime(pushtime);
	signinPushSet2.setPushSettings(new ArrayList<SigninPushUser>());
	QSection section1 = rootElement.sectionWithKey("users");

	// The toggle's index is reused as the index into signinUsers, which holds while every toggle
	// in the users section is visible and in list order. Example: toggles on at indexes 0 and 2
	// add the first and third users.
	for (int ii = 0; ii < section1.visibleNumberOfElements(); ii++) {
	    QBooleanElement ele = (QBooleanElement) section1
		    .getVisibleElementForIndex(ii);
	    if (((Boolean) ele.getValue()).booleanValue()) {
		SigninUser signinUser = signinUsers.get(ii);
		SigninPushUser signinPushUserNew = new SigninPushUser();
		signinPushUserNew.setPushType(pushType);
		signinPushUserNew.setUserId(signinUser.getUserId());
		signinPushSet2.getPushSettings().add(signinPushUserNew);
	    }
	}

	// Form values are read here on the UI thread; save then sends them in the background.
	getFeedBack().start(getString(R.string.submitloading));
	save();
    }

    @Background
    void save() {
    // The rule state goes first; the push set is sent only if that returns code 0, and opResult
    // receives the code of the last request made.
    QElement element = rootElement.elementWithKey("state");
    ServiceResult2<String> ruleResult = SigninHelper.setpushrule(camerain, user.getUsername(), (Boolean)element.getValue());
    if (ruleResult.getCode() == 0) {
    	ServiceResult2<String> pushResult = SigninHelper.setTrapRecordPushV2(camerain, user.getUsername(), signinPushSet2);
    	opResult(pushResult.getCode());
    }else{
    	opResult(ruleResult.getCode());
    }
    }

    @UiThread
    void opResult(int code) {
	// Does nothing once the activity is finishing. After a success the save item is hidden again
	// until the next change.
	if (!isFinishing()) {
	    getFeedBack().success();
	    Toast.makeText(this, code == 0 ? R.string.op_succeed : R.string.op_failed,// 操作成功或失败
		    Toast.LENGTH_SHORT).show();
	    if (code == 0) {
		save_action.setVisible(false);
		// tells SigninPushListActivity to reload when this screen closes
		setResult(RESULT_OK);
	    }
	}
    }

}
