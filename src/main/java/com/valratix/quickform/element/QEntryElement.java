/*
 * Text-entry element that stores a placeholder, length limits, input type, IME option, prefix,
 * suffix and a date format on top of a label element, and builds its rows as QEntryViewItem.
 * getRealImeOption picks the keyboard action from the root's next focus target when none is set.
 * onEditorAction sends editor events to the element's delegate, or else the root's. checkItem adds
 * a length check after the base checks.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.valratix.quickform.helper.StringHelper;
import com.valratix.quickform.helper.StringRange;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QEntryElement extends QLabelElement {
    // place holder text.
    private String placeholder = "";

    // the max length of the text.
    private int maxLength = 0;

    // min length of the text.
    private int minLength = 0;

    // entry type.
    private int inputType = InputType.TYPE_CLASS_TEXT;

    // ime option.
    private int imeOption = EditorInfo.IME_ACTION_NONE;

    // prefix.
    private String prefix;

    // suffix.
    private String suffix;

    // clear on begin editing.
    private boolean clearsOnBeginEditing;

    private String customDateFormat;

    public QEntryElement() {
        super();
    }

    public QEntryElement(String title, String value) {
        super(title, value);
    }

    /**
     * True only when the element is both enabled and visible.
     */
    public boolean canTaskFocus() {
        return isEnabled() && !isHidden();
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }


    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isClearsOnBeginEditing() {
        return clearsOnBeginEditing;
    }

    public void setClearsOnBeginEditing(boolean clearsOnBeginEditing) {
        this.clearsOnBeginEditing = clearsOnBeginEditing;
    }

    public String getCustomDateFormat() {
        return customDateFormat;
    }

    public void setCustomDateFormat(String customDateFormat) {
        this.customDateFormat = customDateFormat;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getImeOption() {
        return imeOption;
    }

    public void setImeOption(int imeOption) {
        this.imeOption = imeOption;
    }

    /**
     * An explicit option wins. Otherwise the root looks for the next element to focus: if one
     * exists the result is IME_ACTION_NEXT, if this is the last one it is IME_ACTION_DONE. Without
     * a root, IME_ACTION_NONE is returned as stored.
     */
    public int getRealImeOption() {
        int realIMEAction;
        if (getImeOption() != EditorInfo.IME_ACTION_NONE) {
            realIMEAction = getImeOption();
        } else {
            QRootElement rootElement = getRootElement();
            if (rootElement != null) {
                QElement nextElement = rootElement.findElementToFocusOnAfter(this);
                realIMEAction = nextElement == null ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
            } else {
                realIMEAction = getImeOption();
            }
        }
        return realIMEAction;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        // Passes null attributes and ignores parent; the row is styled later by refreshView.
        return new QEntryViewItem(context, null);
    }

    /**
     * Gives 0 when the title is empty or the section is missing or collected; otherwise it takes
     * the parent section's entry position.
     */
    public int getEntryPosition() {
        int position = 0;
        if (!TextUtils.isEmpty(getTitle()) && getParentSection() != null) {
            QSection parentSection = getParentSection().get();
            if (parentSection != null) {
                position = parentSection.getEntryPosition();
            }
        }
        return position;
    }

    /**
     * Gives "" when the description is empty, so a prefix or suffix never appears alone. Otherwise
     * it wraps the description, skipping empty parts: prefix "$", description "12" and suffix "
     * USD" give "$12 USD".
     */
    public String describePreSuf() {
        String desc = valueDescription();
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        StringBuilder valueBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(getPrefix())) {
            valueBuilder.append(getPrefix());
        }
        valueBuilder.append(valueDescription());
        if (!TextUtils.isEmpty(getSuffix())) {
            valueBuilder.append(getSuffix());
        }
        return valueBuilder.toString();
    }

    /**
     * The element's own delegate takes precedence, and its result is returned even when false,
     * without falling back to the root.
     */
    public boolean onEditorAction(QViewItem cell, int actionId, KeyEvent event) {
        if (getEntryDelegate() != null) {
            return getEntryDelegate().onEditorAction(this, cell, actionId, event);
        }
        QRootElement rootElement = getRootElement();
        //根节点也没有委托则直接返回即可
        if (rootElement == null || rootElement.getEntryDelegate() == null) {
            return false;
        }
        return rootElement.getEntryDelegate().onEditorAction(this, cell, actionId, event);
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    /**
     * Any non-Ok result from the base checks is returned unchanged, so length is tested only after
     * the equality and regex checks pass. Length is measured on the value field itself, not on the
     * fetched map; -1 from matchRange maps to Validate_MinLen, 1 maps to Validate_MaxLen, and
     * anything else leaves Validate_Ok.
     */
    @Override
    public QValidateType checkItem() {
        validateType = super.checkItem();
        if (validateType != QValidateType.Validate_Ok) {
            return validateType;
        }
        StringRange stringRange = new StringRange();
        stringRange.maxLen = maxLength;
        stringRange.minLen = minLength;
        int rangeFlag = StringHelper.matchRange(StringHelper.toString(value), stringRange);
        switch (rangeFlag) {
            case -1:
                validateType = QValidateType.Validate_MinLen;
                break;
            case 1:
                validateType = QValidateType.Validate_MaxLen;
                break;
            default:
                break;
        }
        return validateType;
    }
}
