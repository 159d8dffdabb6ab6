/*
 * Row with a determinate progress bar for a QProgressElement. It reuses the loading row's setup,
 * then switches the bar to determinate mode. It swaps in the appearance's progress drawable and
 * the platform horizontal indeterminate drawable, keeping each one's previous bounds. Finally it
 * loads maximum and current progress from the element.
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
import com.valratix.quickform.element.QProgressElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QProgressViewItem extends QLoadingViewItem {

    private static final String TAG = "QProgressViewItem";

    QProgressElement element;

    public QProgressViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_progress, null, false);
        label = (TextView) v.findViewById(R.id.label);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }

    @Override
    public void applyAppearanceForElement(QElement e) {
        // The loading row has already replaced the indeterminate drawable; this pass turns
        // indeterminate mode off and replaces it again below.
        super.applyAppearanceForElement(e);
        element = (QProgressElement) e;
        QAppearance appearance = e.getAppearance();
        progressBar.setIndeterminate(false);
        // Bounds are carried over, as in QLoadingViewItem, so the new drawable fills the same
        // rectangle.
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        progressBar.setProgressDrawable(getResources().getDrawable(appearance.getProgressBar()));
        progressBar.getProgressDrawable().setBounds(bounds);

        bounds = progressBar.getIndeterminateDrawable().getBounds();
        progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        progressBar.getIndeterminateDrawable().setBounds(bounds);

        // The maximum is set before the progress because setProgress clamps to the current
        // maximum. For example, a row last bound with maximum 10 would clamp a new value of 40 to
        // 10 if the order were reversed, even though the new maximum is 100.
        progressBar.setMax(element.getMaximumValue());
        // The element's value must be a non-null Integer for this unboxing cast.
        progressBar.setProgress((Integer) element.getValue());
    }
}
