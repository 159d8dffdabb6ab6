/*
 * Base row for elements with a title and a value description; the badge, boolean, entry and
 * loading rows extend it. applyAppearanceForElement fills the title, value and optional icon, then
 * branches on the root's form type: list forms, or no root, show the accessory image, while grid
 * forms hide empty texts and the button. It then arranges label and value by labeling policy and
 * applies text styles. applyAppearanceForElement2 handles the optional button in list forms,
 * moving the value left of it when there is button text. Subclasses may leave value or button
 * null, so each use is guarded.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.helper.DownwardCompatibility;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.QFormType;
import com.valratix.quickform.model.QLabelingPolicy;

public class QLabelViewItem extends QViewItem {
    protected TextView label;
    /**
     * Can stay null: QBooleanViewItem and QLoadingViewItem inflate layouts that set only label.
     */
    protected TextView value;
    protected Button button;


    public QLabelViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_label, null, false);
        label = (TextView) v.findViewById(R.id.label);
        value = (TextView) v.findViewById(R.id.value);
        button = (Button) v.findViewById(R.id.button);
        return v;
    }


    public TextView getLabel() {
        return label;
    }

    public TextView getValue() {
        return value;
    }


    @Override
    public void applyAppearanceForElement(QElement e) {
        super.applyAppearanceForElement(e);
        QLabelElement element = (QLabelElement) e;
        QAppearance appearance = e.getAppearance();
        getLabel().setText(element.getTitle());
        if (this.value != null) {
            this.value.setText(element.valueDescription());
        }


        // No image name hides the icon; otherwise the shared loader fills it from the element's
        // image name.
        if (TextUtils.isEmpty(element.getImageName())) {
            getiIcon().setVisibility(GONE);
        } else {
            getiIcon().setVisibility(VISIBLE);
            QuickFormHelper.getiImageLoader().loadImage(e, getiIcon(), element.getImageName());
        }


        QAccessoryType accessoryType = element.getRealAccessoryType();
        QRootElement root = element.getRootElement();
        // A missing root is handled as a list form.
        if (root == null || root.getFormType() == QFormType.List) {
            // The four cases cover every QAccessoryType constant, so each list row ends with the
            // accessory image either hidden or set.
            switch (accessoryType) {
                case AccessoryNone:
                    getiAccessoryImage().setVisibility(GONE);
                    break;
                case AccessoryDetailDisclosureButton:
                    getiAccessoryImage().setVisibility(VISIBLE);
                    getiAccessoryImage().setImageResource(appearance.getAccessoryDetailDisclosureButton());
                    break;
                case AccessoryDisclosureIndicator:
                    getiAccessoryImage().setVisibility(VISIBLE);
                    getiAccessoryImage().setImageResource(appearance.getAccessoryDisclosureIndicator());
                    break;
                case AccessoryCheckmark:
                    getiAccessoryImage().setVisibility(VISIBLE);
                    getiAccessoryImage().setImageResource(appearance.getAccessoryCheckmark());
                    break;
            }
        } else {
            // In grid forms an empty title or value is hidden rather than left as a blank gap.
            getLabel().setVisibility(TextUtils.isEmpty(element.getTitle()) ? GONE : VISIBLE);
            if (value != null) {
                value.setVisibility(TextUtils.isEmpty(element.valueDescription()) ? GONE : VISIBLE);
            }
            if (button != null) {
                // Hidden here in grid forms; applyAppearanceForElement2 touches the button only in
                // list forms, so it stays hidden.
                button.setVisibility(GONE);
            }

        }


        if (value != null) {
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) this.getLabel().getLayoutParams();
            RelativeLayout.LayoutParams valueParams = (RelativeLayout.LayoutParams) this.getValue().getLayoutParams();
            // TrimTitle keeps the label left of the value, so a long title is the one cut.
            // Otherwise the value starts right of the label and absorbs the shortage. Setting a
            // rule to 0 clears the rule from the other policy.
            if (element.getLabelingPolicy() == QLabelingPolicy.QLabelingPolicyTrimTitle) {
                labelParams.addRule(RelativeLayout.LEFT_OF, this.getValue().getId());
                valueParams.addRule(RelativeLayout.RIGHT_OF, 0);
            } else {
                labelParams.addRule(RelativeLayout.LEFT_OF, 0);
                valueParams.addRule(RelativeLayout.RIGHT_OF, this.getLabel().getId());
            }
        }

        this.label.setTextAppearance(getContext(), appearance.getLabelTextAppearance());
        this.label.setEnabled(e.isEnabled());
        if (value != null) {
            this.value.setTextAppearance(getContext(), appearance.getValueTextAppearance());
            this.value.setEnabled(e.isEnabled());
            this.value.setGravity(appearance.getValueTextGravity());
        }
    }

    /**
     * Second pass that handles only the trailing button; for entry rows it also decides the
     * button's visibility, since QEntryViewItem does not override it.
     */
    @Override
    public void applyAppearanceForElement2(QElement e) {
        super.applyAppearanceForElement2(e);
        final QLabelElement element = (QLabelElement) e;
        QAppearance appearance = e.getAppearance();
        QRootElement root = element.getRootElement();
        if (root == null || root.getFormType() == QFormType.List) {
            if (button != null) {
                // When a button exists this assumes value does too, as in the label and entry
                // layouts.
                RelativeLayout.LayoutParams valueParams = (RelativeLayout.LayoutParams) value.getLayoutParams();
                if (TextUtils.isEmpty(element.getButtonText())) {
                    button.setVisibility(GONE);
                    valueParams.addRule(RelativeLayout.LEFT_OF, 0);
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                } else {
                    button.setVisibility(VISIBLE);
                    valueParams.addRule(RelativeLayout.LEFT_OF, button.getId());
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    button.setTextAppearance(getContext(), appearance.getEntryButtonTextAppearance());
                    DownwardCompatibility.setBackground(button, appearance.getEntryButtonBackground());
                    // The button is usable only when the element is enabled and its button is not
                    // disabled. For example, an enabled element with isButtonDisable true gets a
                    // disabled button showing getButtonDisableText.
                    button.setEnabled(element.isEnabled() && !element.isButtonDisable());
                    button.setText((element.isEnabled() && !element.isButtonDisable()) ? element.getButtonText() : element.getButtonDisableText());
                    // Each pass replaces the listener; clicks run the element's button action with
                    // this row as source.
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (element != null) {
                                element.perFormButtonAction(QLabelViewItem.this);
                            }
                        }
                    });

                }
            }
        }
    }
}
