/*
 * Binds a tab-segment element to a segmented tab control. applyAppearanceForElement builds the
 * tabs from the element's titles and icons, selects the tab given by the element's integer value,
 * and styles the control from the element's appearance. When a tab is selected, its index is
 * written back into the element and the element's action runs with this view as the source.
 * Reselecting a tab does nothing.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QTabSegmentElement;
import com.valratix.quickform.helper.ObjectHelper;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.view.HypeLinkSegment;
import com.valratix.quickform.view.TabSegment;

public class QTabSegmentViewItem extends QViewItem implements
		HypeLinkSegment.OnTabReselectedListener {

	private TabSegment tabSegment;

	/**
	 * Null until applyAppearanceForElement runs, so onTabSelected ignores any selection made
	 * before binding.
	 */
	private QTabSegmentElement tabSegmentElement;

	public QTabSegmentViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected View initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_tabsegment, null, false);
		tabSegment = (TabSegment) view.findViewById(R.id.segment);
		return view;
	}

	public void applyAppearanceForElement(QElement e) {
		super.applyAppearanceForElement(e);
		this.tabSegmentElement = (QTabSegmentElement) e;
		QAppearance appearance = tabSegmentElement.getAppearance();

		tabSegment.init(tabSegmentElement.getTitles(),
				tabSegmentElement.getIcons(),
				appearance.getSegmentTextAppearance(),
				appearance.getSegmentTextBackground());

		// The element's value is read as an Integer tab position.
		tabSegment.setCurrentItem((Integer) tabSegmentElement.getValue());
		tabSegment.setOnTabReselectedListener(this);
		tabSegment.setEnabled(tabSegmentElement.isEnabled());

		// The same background resource is loaded a second time as a separate Drawable, only to
		// read its corner radius. When it is a GradientDrawable, the radius from its constant
		// state is passed to the segment as whole pixels; for example, 8.7 becomes 8.
		tabSegment.setBackgroundResource(appearance.getSegmentBackground());
		Drawable drawable = getContext().getResources().getDrawable(appearance.getSegmentBackground());
		if(drawable instanceof GradientDrawable) {
			GradientDrawable shapeDrawable = (GradientDrawable) drawable;
			// the corner radius is only reachable through the drawable's internal state
			float radius = (Float) ObjectHelper.getValue(shapeDrawable.getConstantState(), "mRadius");
			tabSegment.setCornerRadius((int) radius);
		}
	}

	@Override
	public void onTabReselected(int position) {

	}

	@Override
	public void onTabSelected(int position) {
		if (tabSegmentElement != null) {
			// The position is stored before performAction, so the action sees the newly selected
			// index.
			tabSegmentElement.setValue(position);
			tabSegmentElement.performAction(this);
		}
	}

}
