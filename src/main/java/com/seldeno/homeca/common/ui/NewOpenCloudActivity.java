/*
 * Opens a cloud storage plan for the camera passed as an extra. The user enters a mobile number
 * and picks a plan type, and the send button posts them through TianyiCloudService off the main
 * thread. The form is built in afterInject, before any view exists, and bound to the list in
 * afterViews. A successful request shows a confirmation and locks the send button behind a
 * 60-second countdown. For a camera whose cloud state is ORDERED, the existing opening record is
 * fetched first, and its user id, if any, fills the phone field.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CloudSms;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.tianyicloud.TianyiCloudService;
import com.seldeno.homeca.common.util.RegexHelper;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.IQValueWrapper;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QViewItem;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_listview)
public class NewOpenCloudActivity extends BaseActivity {


    @ViewById
    ListView listview;
    @Extra
    CameraInfo cameraInfo;
    /**
     * Renders rootElement into the list and checks its elements; init in afterViews has to run
     * before any simpleCheckItems call.
     */
    QuickFormHelper quickFormHelper = new QuickFormHelper();


    /**
     * Form model used by both the background and UI-thread callbacks; elements are found again
     * through their keys tel, type and sms.
     */
    QRootElement rootElement = QRootElementCreator.createRoot();
    User user;

    TianyiCloudService tianyiCloudService;

    @AfterInject
    void afterInject() {

        user = HomecaApplication_.getInstance().getCurrentUser();
        tianyiCloudService = new TianyiCloudService();
        String tel = "";

        // The username prefills the phone field only when it looks like a mobile number: an
        // optional + and digits, then a 1 and ten digits at the end, e.g. 13912345678.
        if (RegexHelper.matches(user.getUsername(), "(\\+\\d+)?1\\d{10}$")) {
            tel = user.getUsername();
        }

        QSection qSection = new QSection();
        rootElement.addSection(qSection);
        {
            QEntryElement element = new QEntryElement(getString(R.string.telecom), tel);
            qSection.addElement(element);
            element.setKey("tel");
            element.setRegExp("(\\+\\d+)?1\\d{10}$");
            element.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        {
            QLabelElement labelElement = new QLabelElement("type");
            qSection.addElement(labelElement);
            labelElement.setTitle(getString(R.string.opencloudset));
            // Default plan type is 1. The describer turns the integer into the string resource
            // named opencloudT plus the number, e.g. 2 gives opencloudT2. evaluate returns null,
            // and the value only changes through requestSetResult.
            labelElement.setValue(1);
            labelElement.setDescriber(new IQValueWrapper() {
                @Override
                public String describe(Object value) {
                    Integer type = (Integer) value;
                    return getString(getResources().getIdentifier("opencloudT" + type, "string", HomecaApplication_.getInstance().getPackageName()));
                }

                @Override
                public Object evaluate(String text) {
                    return null;
                }
            });
            labelElement.setAction(new IQAction() {
                @Override
                public void onAction(QElement element, QViewItem viewItem) {
                    Intent intent = new Intent();
                    intent.setClass(NewOpenCloudActivity.this, OpenCloudListActivity.class);
                    // Request code 1 routes the picker's answer to requestSetResult.
                    startActivityForResult(intent, 1);
                }
            });
        }
        {
            QButtonElement buttonElement = new QButtonElement(getString(R.string.open_mobile));
            buttonElement.setKey("sms");
            qSection.addElement(buttonElement);
            buttonElement.setAction(new IQAction() {
                @Override
                public void onAction(QElement element, QViewItem viewItem) {
                    // Runs only when the elements pass their checks, such as the phone regex. The
                    // loading feedback started here is ended in open_mobile_result.
                    if (quickFormHelper.simpleCheckItems()) {
                        getFeedBack().start(getString(R.string.submitloading));
                        open_mobile();
                    }
                }
            });
        }
        {
            QSection actions = new QSection();
            rootElement.addSection(actions);
            actions.setKey("actions");
        }
        setResult(RESULT_OK);
    }


    @AfterViews
    void afterViews() {
        getSupportActionBar().setTitle(getString(R.string.opencloud));

        quickFormHelper.init(this, listview, rootElement);
        // The loading feedback started here is ended in reOpen_mobile_result.
        if (cameraInfo.getCloudstate() == CameraInfo.CloudState.ORDERED) {
            getFeedBack().start(getString(R.string.query_info));
            reOpen_mobile();
        }

    }

    @OnActivityResult(1)
    void requestSetResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            QLabelElement element = (QLabelElement) rootElement.elementWithKey("type");
            // The picker returns the chosen type in the set extra; 1 is used when the extra is
            // missing.
            element.setValue(data.getIntExtra("set", 1));
            element.refreshView();
        }

    }

    @Background
    void open_mobile() {
        Map<String, Object> data = new HashMap<>();
        // Copies element values into the map under their keys, so tel holds the phone text and
        // type the label's integer, which is sent as text such as "1".
        rootElement.fetchValueInToObject(data);
        ServiceResult sr = tianyiCloudService.createcloudv2((String) data.get("tel"), cameraInfo.getCamerain(), String.valueOf(data.get("type")));
        open_mobile_result(sr);
    }

    CountDownTimer timer = null;

    @UiThread
    void open_mobile_result(ServiceResult sr) {
        // Skips all UI work once the activity is finishing, because this runs after a background
        // call that can outlast the screen.
        if (!isFinishing()) {
            getFeedBack().success();
            if (sr.getResultCode() == TaskResult.OK) {
                final QEntryElement entryElement = (QEntryElement) rootElement.elementWithKey("tel");
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage(getString(R.string.open_cloud_msg, entryElement.getValue()))
                        .setPositiveButtonText(R.string.done_action)
                        .setTitle(R.string.tips).show();

                // A timer left from an earlier success is cancelled so that two countdowns never
                // rewrite the button title.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                final QButtonElement buttonElement = (QButtonElement) rootElement.elementWithKey("sms");
                buttonElement.setEnabled(false);

                // Runs 60000 ms with 1000 ms ticks, and the title shows whole seconds left, e.g.
                // 42500 ms gives 42. onFinish restores the title and enables the button again.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        buttonElement.setTitle(getString(R.string.delayGetResetCodeFormat, millisUntilFinished / 1000));
                        buttonElement.refreshView();
                    }

                    @Override
                    public void onFinish() {
                        buttonElement.setTitle(getString(R.string.open_mobile));
                        buttonElement.setEnabled(true);
                        buttonElement.refreshView();
                        timer = null;
                    }
                };
                timer.start();

            } else {
                Toast.makeText(this, sr.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Background
    void reOpen_mobile() {
        Map<String, Object> data = new HashMap<>();
        rootElement.fetchValueInToObject(data);
        User user = HomecaApplication.instance.getCurrentUser();
        // Queries by the account username and the camera id, not by the number typed in the form.
        ServiceResult sr = tianyiCloudService.getcloudopensms(user.getUsername(), cameraInfo.getCamerain());
        reOpen_mobile_result(sr);
    }


    @UiThread
    void reOpen_mobile_result(ServiceResult sr) {
        if (!isFinishing()) {
            getFeedBack().success();

            if (sr.getResultCode() == TaskResult.OK) {
                CloudSms cloudSms = (CloudSms) sr.getReturnData();
                QEntryElement entryElement = (QEntryElement) rootElement.elementWithKey("tel");

                // Only a non-empty user id replaces the phone field; otherwise the prefilled
                // number stays.
                if (!TextUtils.isEmpty(cloudSms.getUserId())) {
                    entryElement.setValue(cloudSms.getUserId());
                    entryElement.refreshView();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its ticks no longer touch the button after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
