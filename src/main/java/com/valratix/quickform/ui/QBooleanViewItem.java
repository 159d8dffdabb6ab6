/*
 * Label row with a switch bound to a QBooleanElement. Each appearance pass replaces the switch
 * with a fresh one pinned to the right edge and vertically centered. It loads the checked state,
 * enabled state and optional off/on texts from the element. Only then does it register this item
 * as listener, so later toggles write the new boolean back through setValue.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.R;

import de.pribetec.views.Switch;

public class QBooleanViewItem extends QLabelViewItem implements CompoundButton.OnCheckedChangeListener {

    Switch aSwitch;
    QBooleanElement element;

    public QBooleanViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_boolean, null, false);
        label = (TextView) v.findViewById(R.id.label);
        return v;
    }

    @Override
    public void applyAppearanceForElement(QElement e) {
        super.applyAppearanceForElement(e);
        element = (QBooleanElement) e;

        e.getAppearance();
        // Passes repeat on the same row, and each one builds a new switch, so the old one is
        // removed first or switches would pile up. contentView must be a RelativeLayout for these
        // casts.
        if (aSwitch != null) {
            ((RelativeLayout) contentView).removeView(aSwitch);
        }
        aSwitch = new Switch(getContext(), null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((RelativeLayout) contentView).addView(aSwitch, lp);

        // The element's value must be a non-null Boolean; a null fails when unboxed.
        aSwitch.setChecked((Boolean) e.getValue());
        aSwitch.setEnabled(e.isEnabled());
        // Labels are read as index 0 for off and index 1 for on, so a non-null array needs at
        // least two entries.
        if (element.getLabels()
                != null) {
            aSwitch.setTextOff(element.getLabels()[0]);
            aSwitch.setTextOn(element.getLabels()[1]);
        }
        // Set after setChecked so loading the stored state does not call back into setValue.
        aSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Guards toggles that arrive before any element has been bound.
        if (element != null) {
            element.setValue(isChecked);
        }
    }
}
