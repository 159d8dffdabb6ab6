/*
 * Row that shows a HypeLinkSegment built from a QHypeLinkSegmentElement's titles and gravity. Each
 * appearance pass re-initialises the segment, registers this item for tab events and mirrors the
 * element's enabled state. Selecting or reselecting a tab stores the tab position as the element's
 * value and then runs the element's action with this item as source.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QHypeLinkSegmentElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.view.HypeLinkSegment;

public class QHypeLinkSegmentViewItem extends QViewItem implements HypeLinkSegment.OnTabReselectedListener {


    private HypeLinkSegment hypeLinkSegment;
    private QHypeLinkSegmentElement hypeLinkSegmentElement;

    public QHypeLinkSegmentViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_hypelinksegment, null, false);
        hypeLinkSegment = (HypeLinkSegment) v.findViewById(R.id.segment);
        return v;
    }

    @Override
    public void applyAppearanceForElement(QElement e) {
        super.applyAppearanceForElement(e);
        this.hypeLinkSegmentElement = (QHypeLinkSegmentElement) e;
        QAppearance appearance = hypeLinkSegmentElement.getAppearance();


        // Re-initialised on every pass so titles and gravity follow the element now bound.
        hypeLinkSegment.init(hypeLinkSegmentElement.getTitles(), appearance.getHypeLinkTextAppearance(), hypeLinkSegmentElement.getGravity());
        hypeLinkSegment.setOnTabReselectedListener(this);
        hypeLinkSegment.setEnabled(hypeLinkSegmentElement.isEnabled());


    }

    @Override
    public void onTabReselected(int position) {
        if (hypeLinkSegmentElement != null) {
            // The position is stored before performAction so the action can read which tab was
            // tapped.
            hypeLinkSegmentElement.setValue(position);
            hypeLinkSegmentElement.performAction(this);
        }

    }

    @Override
    public void onTabSelected(int position) {
        if (hypeLinkSegmentElement != null) {
            hypeLinkSegmentElement.setValue(position);
            hypeLinkSegmentElement.performAction(this);
        }
    }

}
