/*
 * Label row with an indeterminate progress indicator. Its layout holds only a title and a
 * ProgressBar, leaving value and button null so the inherited label logic skips them. Each pass
 * swaps in the appearance's progress-circle drawable.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QLoadingViewItem extends QLabelViewItem {
    ProgressBar progressBar;

    public QLoadingViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_loading, null, false);
        label = (TextView) v.findViewById(R.id.label);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }

    @Override
    public void applyAppearanceForElement(QElement e) {
        super.applyAppearanceForElement(e);
        QAppearance appearance = e.getAppearance();

        // The current drawable's bounds are saved and copied onto the replacement so it draws in
        // the same rectangle as the one it replaces.
        Rect bounds = progressBar.getIndeterminateDrawable().getBounds();
        progressBar.setIndeterminateDrawable(getResources().getDrawable(appearance.getProgressCircle()));
        progressBar.getIndeterminateDrawable().setBounds(bounds);

    }
}
