/*
 * Row with a title and an image for a QImageElement. Each appearance pass hands the element, the
 * target ImageView and the image name to the loader returned by QuickFormHelper.getiImageLoader.
 * It then sets the title, its text appearance and its enabled state.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QImageElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;

public class QImageViewItem extends QViewItem {
    protected TextView label;
    private ImageView imageView;

    public QImageViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_image, null, false);
        label = (TextView) v.findViewById(R.id.label);
        imageView = (ImageView) v.findViewById(R.id.image);
        return v;
    }

    @Override
    public void applyAppearanceForElement(QElement e) {
        super.applyAppearanceForElement(e);
        QImageElement element = (QImageElement) e;
        QuickFormHelper.getiImageLoader().loadImage(e, imageView, element.getImageName());
        QAppearance appearance = element.getAppearance();
        // TextUtils.isEmpty also treats null as empty, so a missing title sets an empty string,
        // clearing text left by an earlier bind, rather than passing null.
        label.setText(TextUtils.isEmpty(element.getTitle()) ? "" : element.getTitle());
        label.setTextAppearance(getContext(), appearance.getLabelTextAppearance());
        label.setEnabled(e.isEnabled());
    }
}
