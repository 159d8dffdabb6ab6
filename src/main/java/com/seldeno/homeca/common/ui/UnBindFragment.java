/*
 * Runs the same camera-removal flow as a dialog over a FragmentActivity. show() puts the camera
 * value into the arguments bundle. build supplies the title, the list layout and two buttons, and
 * the positive button checks the form before calling unbind in the background. A changed number
 * only raises a warning toast, and a successful code request flips the get-code button's disabled
 * flag instead of starting a countdown. Progress and results go through the host activity's
 * feedback, so the host must be a BaseActivity. A successful removal finishes the host activity.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.RegexHelper;
import com.valratix.quickform.lib.IQButtonAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QViewItem;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UnBindFragment extends BaseDialogFragment {
    /**
     * Argument key for the camera value, written by show() and read by unbind.
     */
    public static final String CAMERAIN = "CAMERAIN";
    private static final String TAG = "UnBindFragment";
    
    @ViewById
    ListView listview;
    
    User user;
    QuickFormHelper quickFormHelper = new QuickFormHelper();
    QRootElement rootElement = new QRootElement();
    
    boolean checkTel = false;
    String  tel      = "";
    private CountDownTimer timer=null;
    
    /**
     * Instantiates the generated UnBindFragment_ subclass so that the annotated injection and
     * threading take effect, then shows it under TAG.
     */
    public static void show(FragmentActivity activity,String camerain){
        UnBindFragment dialog = new UnBindFragment_();
        Bundle bundle = new Bundle();
        bundle.putString(CAMERAIN, camerain);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }
    
    @Override
    protected Builder build(Builder builder) {
        builder.setTitle(R.string.dele_cam);
        // The inflated list layout becomes the dialog body that holds the form.
        builder.setView(LayoutInflater.from(getActivity()).inflate(
                R.layout.simple_listview2, null));
        builder.setPositiveButton(R.string.done_action,
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // unbind runs only when both the number and the code pass.
                        if (quickFormHelper.simpleCheckItems()) {
                            ((BaseActivity) getActivity()).getFeedBack().start(getString(R.string.delCamPre));
                            unbind();
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel_action,
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes the dialog without sending any request.
                        dismiss();
                    }
                });
        return builder;
    }

    @Background
    void unbind(){
        
        QElement codeElement = rootElement.elementWithKey("dynamiccode");
        // Reads the camera value from the arguments that show() stored under CAMERAIN.
        UnregDeviceParam param=new UnregDeviceParam(user.getUsername(), getArguments().getString(CAMERAIN), (String) codeElement.getValue());
       IAgentWebService agentWebService= HomecaApplication.instance.getAgentFactory().getAgentWebService();
       ServiceResult result = agentWebService.unregDevice(param);
       unbindResult(result.getResultCode()==TaskResult.OK);
    }
    
    
    @UiThread
    void unbindResult(boolean ok){
        // The host activity must be a BaseActivity because of the cast below. Nothing is shown
        // once the dialog has been closed.
        if (isAdded()) {
            ((BaseActivity) getActivity()).getFeedBack().success();
            if(ok){
                Toast.makeText(getActivity(), R.string.op_succeed, Toast.LENGTH_SHORT).show();
                // Sets the result on the host activity and finishes it, so a success closes the
                // whole screen, not just the dialog.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }else{
                Toast.makeText(getActivity(), R.string.op_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @AfterInject
    void afterInject() {
        user=HomecaApplication.instance.getCurrentUser();
        
        tel = user.getNormalUsercelid();
        // Same cut as in the activity: "+8612345678901" becomes "12345678901", and a number that
        // does not match leaves the field empty.
        if (!RegexHelper.matches(tel, "(\\+\\d+)?1\\d{10}$")) {
            tel = "";
        } else {
            // The field takes the 11-digit number without its country prefix.
            tel = tel.substring(tel.length() - 11);
        }
        QSection section = new QSection();
        rootElement.addSection(section);

        QEntryElement entryElement = new QEntryElement(
                getString(R.string.regtel), tel);
        section.addElement(entryElement);
        entryElement.setKey("usercelid");
        // The number passes only as exactly 11 digits.
        entryElement.setRegExp("^\\d{11}$");
        entryElement.setValueObserver(new IValueObserver() {

            @Override
            public void valueChanged(QElement element) {
                // 标记用户已经修改电话号码
                checkTel = true;
            }
        });
        final QEntryElement codeElement = new QEntryElement(
                getString(R.string.regcode), "");
        section.addElement(codeElement);
        codeElement.setKey("dynamiccode");
        // A non-empty code is enough to pass the positive button's check.
        codeElement.setRegExp(".+");
        codeElement.setButtonText(getString(R.string.reggetcode));
        codeElement.setButtonAction(new IQButtonAction() {


            @Override
            public void onButtonAction(QElement element, QViewItem viewItem) {
                QElement entryElement = rootElement
                        .elementWithKey("usercelid");
                // Only the number is checked before a code is requested.
                QValidateType validateType = entryElement.checkItem();
                if (validateType != QValidateType.Validate_Ok) {
                    Toast.makeText(
                            getActivity(),
                            quickFormHelper.checkItemErr(entryElement),
                            Toast.LENGTH_SHORT).show();
                } else {
                    String curTel = (String) entryElement.getValue();
                    // When the field was edited to a different number, a warning toast replaces
                    // the request. Clearing checkTel lets the next tap with the same number go
                    // ahead.
                    if (checkTel && !curTel.equals(tel)) {
                        checkTel = false;
                        Toast.makeText(getActivity(), R.string.use_reg_mobile,
                                Toast.LENGTH_LONG).show();
                    } else {
                        ((BaseActivity) getActivity()).getFeedBack().start(getString(R.string.getRegCodeTaskPer));
                        getCode(curTel);
                        QEntryElement codeElement = (QEntryElement) rootElement
                                .elementWithKey("dynamiccode");
                        // Flips the disabled flag instead of setting it, and nothing in this class
                        // re-enables it after the request.
                        codeElement.setButtonDisable(!codeElement.isButtonDisable());
                        codeElement.refreshView();
                    }
                }
            }
        });
    }

    
    @AfterViews
    void afterViews() {
        // Binds the form to the list view after injection so the fields become visible.
        quickFormHelper.init(getActivity(), listview, rootElement);
    }

    @Background
    void getCode(String tel) {
        GetRegCode getRegCode = new GetRegCode();
        getRegCode.setUsercelid(tel);
        // Fixed values sent with every code request from this dialog.
        getRegCode.setTimeout(1200);
        getRegCode.setActivecodetype("7");
        IAgentWebService agentWebService = HomecaApplication.instance
                .getAgentFactory().getAgentWebService();
        ServiceResult result = agentWebService.getRegCode(getActivity(), getRegCode);
        getCodeResult(result.getResultCode() == TaskResult.OK);
    }

    @UiThread
    void getCodeResult(boolean ok) {
        // Results arriving after the dialog was closed are ignored.
        if (isAdded()) {
            ((BaseActivity) getActivity()).getFeedBack().success();
            if (ok) {
                Toast.makeText(getActivity(), R.string.getResetCodeTaskSuccess,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.getResetCodeTaskFail,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onDetach() {
       // Cancels a countdown if one was assigned. Otherwise this only calls through to super.
       if(timer!=null){
           timer.cancel();
       }
        super.onDetach();
    }
    
}
