/*
 * Text-entry row that binds an EditText to a QEntryElement. applyAppearanceForElement fills the
 * field from the element: text, hint, style, input type, IME option and an optional length limit.
 * It places the field against the right edge, or left of the button when the element has button
 * text. Edits reach the element only through the TextWatcher, which is attached while the field
 * has focus and detached when it loses it, so text set during binding is not written back. Editor
 * actions are forwarded to the element.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.helper.DensityUtil;
import com.valratix.quickform.helper.DownwardCompatibility;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QEntryViewItem extends QLabelViewItem implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    protected EditText textValue;
    protected QEntryElement entryElement;
    /**
     * Records whether this item is registered as a watcher. Repeated focus events then neither add
     * it twice, which would call setValue twice per edit, nor try to remove it when absent.
     */
    boolean textWatcherAdded = false;


    public QEntryViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_entry, null, false);
        label = (TextView) v.findViewById(R.id.label);
        textValue = (EditText) v.findViewById(R.id.textValue);
        button = (Button) v.findViewById(R.id.button);
        value = (TextView) v.findViewById(R.id.value);

        // Registered in initView rather than on each bind; the handlers reach the current element
        // through entryElement.
        textValue.setOnFocusChangeListener(this);
        textValue.setOnEditorActionListener(this);
        return v;
    }


    public EditText getTextValue() {
        return textValue;
    }

    @Override
    public void applyAppearanceForElement(QElement e) {
        super.applyAppearanceForElement(e);
        entryElement = (QEntryElement) e;
        // The field shows the value; elements that show the value text instead turn it on again
        // after this pass.
        value.setVisibility(GONE);
        // The watcher is attached only on focus, so when the field is unfocused this setText does
        // not call setValue. A recycled row's earlier length limit must not cut this text.
        textValue.setFilters(new InputFilter[0]);
        textValue.setText(entryElement.describePreSuf());
        textValue.setHint(entryElement.getPlaceholder());
        QAppearance appearance = e.getAppearance();
        textValue.setTextAppearance(getContext(), appearance.getEntryTextAppearance());
        DownwardCompatibility.setBackground(textValue, appearance.getEntryBackground());
        textValue.setEnabled(entryElement.isEnabled());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textValue.getLayoutParams();
        // With no button text the field runs to the right edge; otherwise it ends at the button.
        if (TextUtils.isEmpty(entryElement.getButtonText())) {
            // A subject of 0 clears the LEFT_OF rule an earlier pass may have set.
            params.addRule(RelativeLayout.LEFT_OF, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.LEFT_OF, button.getId());
            // Clears the right-edge rule so it does not conflict with LEFT_OF the button.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }

        textValue.setInputType(entryElement.getInputType());
        textValue.setImeOptions(entryElement.getRealImeOption());
        // A maximum length above 0 limits how many characters can be typed.
        if (entryElement.getMaxLength() > 0) {
            textValue.setFilters(new InputFilter[] {new InputFilter.LengthFilter(entryElement.getMaxLength())});
        }
        // Puts the cursor after the last character of the text just set.
        textValue.setSelection(textValue.getText().length());

        // The entry position is passed through DensityUtil.dip2px before it becomes the label's
        // minimum width.
        label.setMinWidth(DensityUtil.dip2px(getContext(), entryElement.getEntryPosition()));

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (entryElement != null) {
            // Writes the whole current text on every change. This runs only while the watcher is
            // attached, that is, while the field has focus.
            entryElement.setValue(s.toString());
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes before an element is bound are ignored, so the watcher stays off until
        // there is an element to receive text.
        if (entryElement != null) {
            if (hasFocus) {
                addTextWatcher();
            } else {
                removeTextWatcher();
            }
        }
    }

    private void addTextWatcher() {
        if (!textWatcherAdded) {
            textWatcherAdded = true;
            textValue.addTextChangedListener(this);
        }
    }

    private void removeTextWatcher() {
        if (textWatcherAdded) {
            textWatcherAdded = false;
            textValue.removeTextChangedListener(this);
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Without an element this returns false, leaving the action unconsumed so default IME
        // handling continues.
        return entryElement != null ? entryElement.onEditorAction(this, actionId, event) : false;
    }
}
