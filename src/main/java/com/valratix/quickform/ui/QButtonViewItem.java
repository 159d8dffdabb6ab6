/*
 * Row with a label and a button for a QButtonElement. Each appearance pass sets the button's
 * title, style, background, enabled state and width from the element and its appearance. It then
 * installs a click listener that runs the element's action with this item as source. The label
 * shows the element's value as text.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.helper.DownwardCompatibility;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QButtonViewItem extends QViewItem {
    private TextView label;
    private Button button;

    public QButtonViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_button, null, false);
        label = (TextView) v.findViewById(R.id.label);
        button = (Button) v.findViewById(R.id.button);
        return v;
    }


    @Override
    public void applyAppearanceForElement(QElement e) {
        super.applyAppearanceForElement(e);
        final QButtonElement element = (QButtonElement) e;
        QAppearance appearance = e.getAppearance();

        button.setText(element.getTitle());
        button.setTextAppearance(getContext(), appearance.getButtonTextAppearance());
        // DownwardCompatibility applies the appearance's background drawable resource to the
        // button.
        DownwardCompatibility.setBackground(button, appearance.getButtonBackground());
        button.setEnabled(e.isEnabled());

        // The button's parent must be a LinearLayout for this cast. getButtonStyle is used
        // directly as the width, so it must be a pixel size or a constant such as MATCH_PARENT or
        // WRAP_CONTENT; the params object is changed in place.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.width = element.getButtonStyle();

        // Each pass replaces the listener, so a click always reaches the element bound most
        // recently.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element != null) {
                    element.performAction(QButtonViewItem.this);
                }
            }
        });


        label.setTextAppearance(getContext(), appearance.getLabelTextAppearance());
        label.setEnabled(e.isEnabled());
        // A null value shows as an empty label; otherwise String.valueOf is used, so an Integer 5
        // shows as "5".
        label.setText(String.valueOf(element.getValue() == null ? "" : element.getValue()));

    }
}
