/*
 * Label element with a title, a value, an optional image name and an inline button with separate
 * enabled and disabled text; its rows are built as QLabelViewItem. The accessory type and
 * selection style are derived from the explicit setting, the handlers and the visible subsections,
 * and clickable follows the derived accessory type. Button taps go to the element's own button
 * action or else the root's.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valratix.quickform.helper.ObjectHelper;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.QSelectionStyle;
import com.valratix.quickform.ui.QLabelViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QLabelElement extends QRootElement {
    protected String buttonText;
    protected String buttonDisableText;
    protected boolean buttonDisable;

    private QAccessoryType accessoryType = QAccessoryType.AccessoryNone;

    public QLabelElement() {
        super();
    }

    public QLabelElement(String key) {
        super(key);
    }

    public QLabelElement(String title, CharSequence value) {
        super();
        setTitle(title);
        // Assigned directly rather than through setValue, so no observer is told during
        // construction.
        this.value = value;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    private String imageName;
    private boolean keepSelected = true;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isButtonDisable() {
        return buttonDisable;
    }

    public void setButtonDisable(boolean buttonDisable) {
        this.buttonDisable = buttonDisable;
    }

    public String getButtonDisableText() {
        return buttonDisableText;
    }

    public void setButtonDisableText(String buttonDisableText) {
        this.buttonDisableText = buttonDisableText;
    }

    @Override
    protected  QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QLabelViewItem(context, null);

    }

    public QAccessoryType getAccessoryType() {
        return accessoryType;
    }

    public void setAccessoryType(QAccessoryType accessoryType) {
        this.accessoryType = accessoryType;
    }

    /**
     * Priority order: an explicit non-None type; then an accessory action gives a detail
     * disclosure button; then visible subsections or an action give a disclosure indicator;
     * otherwise none. Example: no explicit type, no accessory action and an action set gives the
     * indicator.
     */
    public QAccessoryType getRealAccessoryType() {
        return getAccessoryType() != QAccessoryType.AccessoryNone ?
                getAccessoryType() : (getAccessoryAction() != null ?
                QAccessoryType.AccessoryDetailDisclosureButton :
                (visibleNumberOfSections() > 0 || getAction() != null ?
                        QAccessoryType.AccessoryDisclosureIndicator : QAccessoryType.AccessoryNone));
    }

    /**
     * Blue selection when there is something to open, meaning visible subsections or an action;
     * none otherwise.
     */
    public QSelectionStyle getRealSelectionStyle() {
        return visibleNumberOfSections() > 0 || getAction() != null ? QSelectionStyle.SelectionStyleBlue : QSelectionStyle.SelectionStyleNone;
    }

    @Override
    public void performAction(QViewItem viewItem) {
        super.performAction(viewItem);
        if (keepSelected) {

        }
    }

    /**
     * True only for the disclosure indicator, so an element showing a detail disclosure button is
     * not clickable.
     */
    @Override
    public boolean clickable() {
        return getRealAccessoryType() == QAccessoryType.AccessoryDisclosureIndicator;
    }

    /**
     * Writes the value under the key as a path; with an empty key nothing is written and
     * validation finds null.
     */
    @Override
    public void fetchValueInToObject(Object object) {
        if (!TextUtils.isEmpty(getKey())) {
            ObjectHelper.setPathValue(object, getKey(), getValue());
        }
    }

    /**
     * The element's own button action, else the root's; with neither, the tap does nothing.
     */
    public void perFormButtonAction(QViewItem viewItem) {
        if (getButtonAction() != null) {
            getButtonAction().onButtonAction(this, viewItem);
        } else {
            QRootElement rootElement = getRootElement();
            if (rootElement != null && rootElement.getButtonAction() != null) {
                rootElement.getButtonAction().onButtonAction(this, viewItem);
            }
        }
    }
}
