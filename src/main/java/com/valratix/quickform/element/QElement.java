/*
 * Models one form row: it holds a key, a value, validation settings and callbacks, and reaches its
 * view row and parent section through weak references. getItem creates or reuses a row and stores
 * it weakly, then refreshView pushes this element's state into the row between the before and
 * after hooks that subclasses override. Value changes, taps, accessory taps and long clicks go to
 * the element's own handler first, and when that is null to the handler of the root element found
 * through the parent section. checkItem validates by having the element write its value into a map
 * under its key, then comparing that value with a paired element and matching it against a regular
 * expression. Listener and view fields are transient, so they are null after deserialization until
 * they are set again.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valratix.quickform.helper.CommonValueWrapper;
import com.valratix.quickform.helper.IQValueWrapper;
import com.valratix.quickform.helper.RegexHelper;
import com.valratix.quickform.helper.StringHelper;
import com.valratix.quickform.lib.IQAccessoryAction;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IQButtonAction;
import com.valratix.quickform.lib.IQEntryDelegate;
import com.valratix.quickform.lib.IQLongClickAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.QAppearanceBuilder;
import com.valratix.quickform.lib.QBindingEvaluator;
import com.valratix.quickform.model.QLabelingPolicy;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QViewItem;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class QElement implements Serializable {
    private static final String TAG = "QElement";
    /**
     * Result of the most recent checkItem run; each check resets it to Validate_Ok before
     * deciding, and getValidateType reads it back.
     */
    QValidateType validateType = QValidateType.Validate_Ok;
    private boolean hidden;
    private String key;
    protected Object value;
    private QLabelingPolicy labelingPolicy;
    private boolean shallowBind = true;
    /**
     * Held weakly so the element does not keep its section alive; once the section is collected or
     * was never set, getRealSection returns null and every root-based lookup and fallback below
     * gives null or false.
     */
    private transient WeakReference<QSection> parentSection;
    /**
     * Filled lazily by getAppearance when it is still null.
     */
    private QAppearance appearance;

    private transient IValueObserver valueObserver;
    private transient IQEntryDelegate entryDelegate;

    private boolean enabled = true;

    /**
     * Created lazily by valueDescription; being transient, it is null again after deserialization.
     */
    private transient IQValueWrapper describer;

    /**
     * Points at the row last bound by getItem; a recycled convertView handed to another element's
     * getItem is then referenced by both elements.
     */
    private transient WeakReference<QViewItem> viewItemWeakReference;

    private String bind;

    private String regExp;

    private transient IQAction action;

    private transient IQButtonAction buttonAction;

    private transient IQAccessoryAction accessoryAction;

    private transient IQLongClickAction longClickAction;

    private String validateMsg;

    /**
     * Partner whose fetched value must equal this element's for isEqualToItem to pass; it is not
     * transient, so it is serialized along with this element.
     */
    private QElement equalElement;

    public String getValidateMsg() {
        return validateMsg;
    }

    public void setValidateMsg(String validateMsg) {
        this.validateMsg = validateMsg;
    }

    public IQButtonAction getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(IQButtonAction buttonAction) {
        this.buttonAction = buttonAction;
    }

    public IValueObserver getValueObserver() {
        return valueObserver;
    }

    public void setValueObserver(IValueObserver valueObserver) {
        this.valueObserver = valueObserver;
    }

    public IQEntryDelegate getEntryDelegate() {
        return entryDelegate;
    }

    public void setEntryDelegate(IQEntryDelegate entryDelegate) {
        this.entryDelegate = entryDelegate;
    }

    public void setDescriber(IQValueWrapper describer) {
        this.describer = describer;
    }

    /**
     * Installs a CommonValueWrapper the first time no describer is set, so a custom describer must
     * be set again after deserialization or the default is used.
     */
    public String valueDescription() {
        if (describer == null) {
            describer = new CommonValueWrapper();
        }
        return describer.describe(this.value);
    }

    /**
     * Reuses convertView by casting it, so a recycled view must be a QViewItem; otherwise
     * createEmptyItem builds a row, and with the base version that row is null, refreshView does
     * nothing and null is returned.
     */
    public QViewItem getItem(Context context, View convertView, ViewGroup parent) {
        QViewItem viewItem;
        if (convertView == null) {
            viewItem = createEmptyItem(context, parent);
        } else {
            viewItem = (QViewItem) convertView;
        }
        // Must come before refreshView, which finds the row only through this weak reference.
        viewItemWeakReference = new WeakReference<>(viewItem);
        refreshView();
        return viewItem;
    }

    public QViewItem getViewItem() {
        return viewItemWeakReference == null ? null : viewItemWeakReference.get();
    }

    /**
     * Does nothing when no row was bound yet or the row was collected.
     */
    public void setFocus() {
        if (viewItemWeakReference != null) {
            final QViewItem viewItem = viewItemWeakReference.get();
            if (viewItem != null) {
                viewItem.requestFocus();
            }
        }
    }

    /**
     * Order matters: subclass work in afterApplyAppearance runs after both apply passes, so
     * changes such as centering a label are not overwritten by the row's own styling.
     */
    public void refreshView() {
        if (viewItemWeakReference != null) {
            QViewItem viewItem = viewItemWeakReference.get();
            if (viewItem != null) {
                beforeApplyAppearance(viewItem);
                viewItem.applyAppearanceForElement(this);
                viewItem.applyAppearanceForElement2(this);
                afterApplyAppearance(viewItem);
            }
        }
    }

    /**
     * Runs only the second apply pass and skips both subclass hooks.
     */
    public void refreshView2() {
        if (viewItemWeakReference != null) {
            QViewItem viewItem = viewItemWeakReference.get();
            if (viewItem != null) {
                viewItem.applyAppearanceForElement2(this);
            }
        }
    }

    /**
     * Empty here; subclasses override these to adjust the row around the apply passes.
     */
    protected void beforeApplyAppearance(QViewItem entryViewItem) {
    }

    protected void afterApplyAppearance(QViewItem entryViewItem) {
    }

    /**
     * Package-private, so only classes in this package can construct a bare element.
     */
    QElement() {
    }

    QElement(String key) {
        this.key = key;
    }

    /**
     * Returns null here; subclasses that produce rows override it with their own view type.
     */
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return null;
    }

    /**
     * Each overload builds a new QBindingEvaluator per call, so no binding state is kept between
     * calls.
     */
    public void bindToObject(Object object) {
        QBindingEvaluator evaluator = new QBindingEvaluator();
        evaluator.bindObject(this, object);
    }

    public void bindToObject(Object object, String bindString) {
        QBindingEvaluator evaluator = new QBindingEvaluator();
        evaluator.bindObject(this, object, bindString);
    }

    public void bindToObject(Object object, boolean shallowBinding) {
        QBindingEvaluator evaluator = new QBindingEvaluator();
        evaluator.bindObject(this, object);
    }

    /**
     * Empty here, so for a base element the maps built in isEqualToItem and checkItem stay empty
     * and their lookups give null.
     */
    public void fetchValueInToObject(Object object) {
    }

    public void fetchValueUsingBindingsIntoObject(Object object) {
        QBindingEvaluator evaluator = new QBindingEvaluator();
        evaluator.fetchValueFromObject(this, object);
    }

    /**
     * Passes when there is no partner or either key is empty. Otherwise each element writes into
     * its own map and the two values are compared as strings: with key "password" holding "abc"
     * and partner key "confirm" holding "abc", both give "abc" and the result is true.
     */
    public boolean isEqualToItem() {
        if (equalElement == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(equalElement.getKey())) {
            return true;
        }
        //myElement
        Map<String, Object> myElementMap = new HashMap<>();
        fetchValueInToObject(myElementMap);
        //equalElement
        Map<String, Object> equalMap = new HashMap<>();
        equalElement.fetchValueInToObject(equalMap);
        String myValueStr = StringHelper.toString(myElementMap.get(key));
        String equalStr = StringHelper.toString(equalMap.get(equalElement.getKey()));
        return TextUtils.equals(myValueStr, equalStr);
    }

    /**
     * Checks run in a fixed order: equality first, which returns Validate_Equal at once without
     * the regex check; then an empty key stops with Validate_Ok; only then the regex.
     */
    public QValidateType checkItem() {
        validateType = QValidateType.Validate_Ok;
        if (!isEqualToItem()) {
            validateType = QValidateType.Validate_Equal;
            return validateType;
        }
        if (TextUtils.isEmpty(key)) {
            return validateType;
        }
        Map<String, Object> elementMap = new HashMap<>();
        fetchValueInToObject(elementMap);
        // The value is read back from the map under the key rather than from the field, so each
        // subclass's fetchValueInToObject decides what text is matched.
        if (!RegexHelper.matches(StringHelper.toString(elementMap.get(key)), regExp)) {
            validateType = QValidateType.Validate_Reg;
        }
        return validateType;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isShallowBind() {
        return shallowBind;
    }

    public void setShallowBind(boolean shallowBind) {
        this.shallowBind = shallowBind;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value is stored before notifying, so an observer reading getValue sees the new value.
     * Only one observer is told: the element's own, or else the root's; with no section there is
     * no root and nobody is notified.
     */
    public void setValue(Object value) {
        this.value = value;
        if (this.valueObserver != null) {
            this.valueObserver.valueChanged(this);
        } else {
            final QRootElement rootElement = getRootElement();
            if (rootElement != null) {
                if (rootElement.getValueObserver() != null) {
                    rootElement.getValueObserver().valueChanged(this);
                }
            }
        }
    }

    public WeakReference<QSection> getParentSection() {
        return parentSection;
    }

    public void setParentSection(WeakReference<QSection> parentSection) {
        this.parentSection = parentSection;
    }

    /**
     * Compared by identity, so an equal but different element is not treated as the header.
     */
    public boolean isHeader() {
        QSection section = getRealSection();
        return section != null && section.getHeader() == this;
    }

    public boolean isFooter() {
        QSection section = getRealSection();
        return section != null && section.getFooter() == this;
    }

    /**
     * Looks first at its own appearance, then the root's, then builds one with QAppearanceBuilder;
     * whatever is found is stored in the field, so later calls return it without consulting the
     * root again.
     */
    public QAppearance getAppearance() {
        if (this.appearance == null) {
            QRootElement rootElement = getRootElement();
            if (rootElement != null) {
                this.appearance = rootElement.getAppearance();
            }

        }

        if (this.appearance == null) {
            this.appearance = QAppearanceBuilder.build(this);
        }

        return this.appearance;
    }

    public void setAppearance(QAppearance appearance) {
        this.appearance = appearance;
    }

    public void setRegExp(String regExp) {
        this.regExp = regExp;
    }

    public IQAction getAction() {
        return action;
    }

    public void setAction(IQAction action) {
        this.action = action;
    }

    /**
     * No-op selection hooks here; subclasses override them.
     */
    public void onSelected(ListView listView, int position) {

    }

    public void onAccessorySelected(ListView listView, int position) {

    }

    public QLabelingPolicy getLabelingPolicy() {
        return labelingPolicy;
    }

    public void setLabelingPolicy(QLabelingPolicy labelingPolicy) {
        this.labelingPolicy = labelingPolicy;
    }

    /**
     * Hidden, header and footer elements are never last. Otherwise the element's visible index is
     * compared with the visible count: with 3 visible elements, index 2 gives true.
     */
    public boolean isLastVisibleElementInSection() {
        if (hidden || isHeader() || isFooter()) {
            return false;
        }
        QSection section = getRealSection();
        if (section != null) {
            int index = section.getVisibleIndexForElement(this);
            if (index == section.visibleNumberOfElements() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only one handler runs: the element's own action, or, when that is null, the root's action;
     * with neither, nothing happens.
     */
    public void performAction(QViewItem viewItem) {
        if (action != null) {
            action.onAction(this, viewItem);
            return;
        }
        QRootElement rootElement = getRootElement();
        if (rootElement != null && rootElement.getAction() != null) {
            rootElement.getAction().onAction(this, viewItem);
            return;
        }
    }

    /**
     * Same precedence as performAction: the element's own accessory action, else the root's.
     */
    public void performAccessoryAction(QViewItem viewItem) {
        if (accessoryAction != null) {
            accessoryAction.onAccessoryAction(this, viewItem);
            return;
        }
        QRootElement rootElement = getRootElement();
        if (rootElement != null && rootElement.getAccessoryAction() != null) {
            rootElement.getAccessoryAction().onAccessoryAction(this, viewItem);
            return;
        }
    }

    /**
     * Same precedence: the element's own long-click action, else the root's.
     */
    public void performLongClickAction(QViewItem viewItem) {
        if (longClickAction != null) {
            longClickAction.onLongClickAction(this, viewItem);
        } else {
            QRootElement rootElement = getRootElement();
            if (rootElement != null && rootElement.getLongClickAction() != null) {
                rootElement.getLongClickAction().onLongClickAction(this, viewItem);
            }
        }
    }


    /**
     * Returns false for every request here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public IQAccessoryAction getAccessoryAction() {
        return accessoryAction;
    }

    public void setAccessoryAction(IQAccessoryAction accessoryAction) {
        this.accessoryAction = accessoryAction;
    }

    public QSection getRealSection() {
        return parentSection == null ? null : parentSection.get();
    }

    /**
     * Null when there is no live parent section; otherwise the section resolves the root.
     */
    public QRootElement getRootElement() {
        QSection section = getRealSection();
        return section == null ? null : section.getRealRootElement();
    }

    /**
     * False here; subclasses decide when their rows respond to taps.
     */
    public boolean clickable() {
        return false;
    }

    public QValidateType getValidateType() {
        return validateType;
    }

    public QElement getEqualElement() {
        return equalElement;
    }

    public void setEqualElement(QElement equalElement) {
        this.equalElement = equalElement;
    }

    public IQLongClickAction getLongClickAction() {
        return longClickAction;
    }

    public void setLongClickAction(IQLongClickAction longClickAction) {
        this.longClickAction = longClickAction;
    }
}
