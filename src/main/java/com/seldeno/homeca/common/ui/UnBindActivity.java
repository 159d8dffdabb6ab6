/*
 * Removes a camera from the current user's account once a code requested for a phone number has
 * been entered. afterInject builds a form with a number field prefilled from the user's record, a
 * code field with a get-code button, and a done button. afterViews binds that form to the list
 * view. The get-code button checks the number, asks for confirmation if the user changed it, and
 * calls beforeGetCode, which requests the code in the background and locks the button for 60
 * seconds. Done checks every field and calls unbind in the background. unbindResult reports the
 * outcome and, on success, returns RESULT_OK and finishes.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.RegexHelper;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IQButtonAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QViewItem;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_listview3)
public class UnBindActivity extends BaseActivity {

    /**
     * Launch extra passed to UnregDeviceParam together with the username and the entered code.
     */
    @Extra
    String camerain;
    @ViewById
    ListView listview;

    User user;
    /**
     * Binds rootElement to the list view and checks the fields' regular expressions.
     */
    QuickFormHelper quickFormHelper = new QuickFormHelper();
    QRootElement rootElement = QRootElementCreator.createRoot();

    /**
     * Set by the number field's observer on any edit. It is cleared once the changed-number dialog
     * has been shown, so a second tap goes straight to the request.
     */
    boolean checkTel = false;
    /**
     * Registered number cut to 11 digits, or empty. It prefills the field and is compared with the
     * entered number.
     */
    String tel = "";
    /**
     * Non-null only while a countdown is running. onFinish clears it and onDestroy cancels it.
     */
    private CountDownTimer timer = null;

    @Background
    void unbind() {

        // Reads the code through the same "dynamiccode" key that afterInject gives the code field.
        QElement codeElement = rootElement.elementWithKey("dynamiccode");
        UnregDeviceParam param = new UnregDeviceParam(user.getUsername(),
                camerain, (String) codeElement.getValue());
        IAgentWebService agentWebService = HomecaApplication.instance
                .getAgentFactory().getAgentWebService();
        ServiceResult result = agentWebService.unregDevice(param);
        // Only TaskResult.OK counts as success. Any other code shows the failure toast.
        unbindResult(result.getResultCode() == TaskResult.OK);
    }

    @UiThread
    void unbindResult(boolean ok) {
        // The result can arrive after the activity started finishing. In that case nothing is
        // shown and finish is not called again.
        if (!isFinishing()) {
            // Ends the progress feedback that the done action started, on success and on failure
            // alike.
            getFeedBack().success();
            if (ok) {
                Toast.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT)
                        .show();
                // Tells the launching screen that the camera was removed.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, R.string.op_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @AfterInject
    void afterInject() {
        user = HomecaApplication.instance.getCurrentUser();

        tel = user.getNormalUsercelid();
        // Example: "+8612345678901" matches, with "+86" as the optional prefix followed by 1 and
        // ten digits, and the last 11 characters give "12345678901". A value that does not match
        // leaves the field empty.
        if (!RegexHelper.matches(tel, "(\\+\\d+)?1\\d{10}$")) {
            tel = "";
        } else {
            // The field takes the 11-digit number without its country prefix.
            tel = tel.substring(tel.length() - 11);
        }
        QSection section = new QSection();
        rootElement.addSection(section);

        QEntryElement entryElement = new QEntryElement(getString(R.string.regtel), tel);
        section.addElement(entryElement);
        entryElement.setKey("usercelid");
        // The number passes checkItem only as exactly 11 digits, which is also what the substring
        // above produces.
        entryElement.setRegExp("^\\d{11}$");
        entryElement.setValueObserver(new IValueObserver() {

            @Override
            public void valueChanged(QElement element) {
                // 标记用户已经修改电话号码
                checkTel = true;
            }
        });
        QEntryElement codeElement = new QEntryElement(
                getString(R.string.regcode), "");
        section.addElement(codeElement);
        codeElement.setKey("dynamiccode");
        // The code only has to be non-empty, checked when done runs simpleCheckItems.
        codeElement.setRegExp(".+");
        codeElement.setButtonText(getString(R.string.reggetcode));
        codeElement.setButtonAction(new IQButtonAction() {

            @Override
            public void onButtonAction(final QElement element,
                    QViewItem viewItem) {
                QElement entryElement = rootElement
                        .elementWithKey("usercelid");
                // Only the number is checked here. The code field may still be empty when a code
                // is requested.
                QValidateType validateType = entryElement.checkItem();
                if (validateType != QValidateType.Validate_Ok) {
                    Toast.makeText(
                            UnBindActivity.this,
                            quickFormHelper.checkItemErr(entryElement),
                            Toast.LENGTH_SHORT).show();
                } else {
                    final String curTel = (String) entryElement.getValue();
                    // The dialog appears only when the field was edited and differs from the
                    // registered number. Confirm proceeds with the entered number, and cancel does
                    // nothing.
                    if (checkTel && !curTel.equals(tel)) {
                        checkTel = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(UnBindActivity.this);
                        builder.setMessage(R.string.use_reg_mobile)
                                .setPositiveButton(
                                        getResources().getString(
                                                R.string.done_action),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                beforeGetCode(curTel);
                                            }
                                        }
                                )
                                .setNegativeButton(
                                        getResources().getString(
                                                R.string.cancel_action),
                                        null
                                )
                                .setTitle(R.string.tips);
                        showDialog(builder);
                    } else {
                        beforeGetCode(curTel);
                    }
                }
            }
        });

        QButtonElement buttonElement = new QButtonElement(
                getString(R.string.done_action));
        section.addElement(buttonElement);
        buttonElement.setAction(new IQAction() {
            @Override
            public void onAction(QElement element, QViewItem viewItem) {
                // Checks every field, the 11-digit number and a non-empty code, before the removal
                // request is sent.
                if (quickFormHelper.simpleCheckItems()) {
                    getFeedBack().start(getString(R.string.delCamPre));
                    unbind();
                }
            }
        });

    }

    /**
     * Queues the background request before locking the button. The button stays locked for the
     * whole countdown, whatever the request returns.
     */
    void beforeGetCode(String tel) {
        getFeedBack().start(getString(R.string.getRegCodeTaskPer));
        // 上传号码
        getCode(tel);
        final QEntryElement codeElement = (QEntryElement) rootElement
                .elementWithKey("dynamiccode");
        codeElement.setButtonDisable(true);
        // Runs for 60000 ms and ticks every 1000 ms. At 45300 ms left, the label shows 45, since
        // the division drops the remainder.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeElement.setButtonDisableText(getString(
                        R.string.delayGetResetCodeFormat,
                        millisUntilFinished / 1000));
                codeElement.refreshView();
            }

            @Override
            public void onFinish() {
                codeElement.setButtonDisable(false);
                codeElement.refreshView();
                // Cleared so that onDestroy does not cancel a countdown that has already ended.
                timer = null;
            }
        };
        timer.start();
    }

    @AfterViews
    void afterViews() {
        getSupportActionBar().setTitle(R.string.dele_cam);
        // Runs after view injection because it needs the bound list view.
        quickFormHelper.init(this, listview, rootElement);
    }

    @Background
    void getCode(String tel) {
        GetRegCode getRegCode = new GetRegCode();
        getRegCode.setUsercelid(tel);
        // Both values are fixed for every request sent from this screen.
        getRegCode.setTimeout(1200);
        getRegCode.setActivecodetype("7");
        IAgentWebService agentWebService = HomecaApplication.instance
                .getAgentFactory().getAgentWebService();
        ServiceResult result = agentWebService.getRegCode(this, getRegCode);
        getCodeResult(result.getResultCode() == TaskResult.OK);
    }

    @UiThread
    void getCodeResult(boolean ok) {
        // Skips the feedback and toast when the activity is finishing.
        if (!isFinishing()) {
            getFeedBack().success();
            if (ok) {
                Toast.makeText(this, R.string.getResetCodeTaskSuccess,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.getResetCodeTaskFail,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so that its ticks no longer update the form after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
