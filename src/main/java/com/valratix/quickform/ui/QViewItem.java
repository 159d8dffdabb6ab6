/*
 * Base row view for form elements. The constructor asks a subclass for its content through
 * initView and wraps it in a frame with a focus-absorbing view, a bottom separator, a left icon
 * and a right accessory image, then calls afterInit. applyAppearanceForElement binds an element
 * and restyles the row: separator, minimum height, background, clickability, and one of two
 * arrangements (a list row or a grid cell) chosen by the root element's form type. Each
 * arrangement clears the rules the other sets, so one view can be bound again to a different
 * element. Clicks and long clicks go to the bound element, and grid cells are measured square.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.helper.DensityUtil;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.QFormType;

public class QViewItem extends FrameLayout {

	/**
	 * Null until applyAppearanceForElement runs; the click, long-click and measure paths all check
	 * for that.
	 */
	protected QElement element;
	protected View contentView;
	protected View vSeparator;
	protected ImageView iIcon;
	protected ImageView iAccessoryImage;
	/**
	 * Full-size view added first, beneath the content; it takes focus and clicks when the element
	 * is not clickable.
	 */
	protected View focusTaker;

	public QViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView runs inside this constructor, before subclass field initializers, so overrides
		// cannot rely on them. A null result fails at setId in addAssistView.
		contentView = initView();
		addAssistView();
		afterInit();
	}
	
	protected void addAssistView() {
		focusTaker = new TextView(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(focusTaker, layoutParams);
		
		RelativeLayout mainContent = new RelativeLayout(getContext(), null);
		LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.CENTER_VERTICAL;
		addView(mainContent, fl);

		vSeparator = new View(getContext());
		vSeparator.setId(R.id.qf_separatorId);
		// The separator is 1 dp tall, converted to pixels, and sits at the bottom of the frame.
		fl = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DensityUtil.applyDimensionDp(getContext(), 1f));
		fl.gravity = Gravity.BOTTOM;
		addView(vSeparator, fl);

		iIcon = new ImageView(getContext());
		iIcon.setId(R.id.qf_iconId);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		int margin = (int) DensityUtil.applyDimensionDp(getContext(), 4f);
		rl.setMargins(margin, margin, 0, margin);
		mainContent.addView(iIcon, rl);

		iAccessoryImage = new ImageView(getContext());
		iAccessoryImage.setId(R.id.qf_accessoryIconId);
		rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mainContent.addView(iAccessoryImage, rl);

		// Content fills the space between the icon and the accessory image, which already have
		// ids, so LEFT_OF and RIGHT_OF can refer to them.
		rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rl.addRule(RelativeLayout.LEFT_OF, iAccessoryImage.getId());
		rl.addRule(RelativeLayout.RIGHT_OF, iIcon.getId());
		contentView.setId(R.id.qf_contentViewId);
		mainContent.addView(contentView, rl);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (element != null) {
					element.performAction(QViewItem.this);
				}
			}
		});
		this.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long click is consumed only when an element is bound; returning false
				// otherwise lets normal handling continue.
				if (element != null) {
					element.performLongClickAction(QViewItem.this);
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Subclasses return their content view here; the base version returns null.
	 */
	protected View initView() {
		return null;
	}

	protected void afterInit() {

	}

	public void applyAppearanceForElement(QElement e) {
		this.element = e;
		QAppearance appearance = e.getAppearance();
		FrameLayout.LayoutParams layoutParams = (LayoutParams) vSeparator.getLayoutParams();
		// Visibility is reset first because a footer hides the separator. Headers and the last
		// visible row of a section get a full-width line, and other rows get a left inset given in
		// dp by the appearance.
		vSeparator.setVisibility(View.VISIBLE);
		if (e.isHeader()) {
			layoutParams.setMargins(0, 0, 0, 0);
		} else if (e.isFooter()) {
			vSeparator.setVisibility(View.GONE);
		} else if (e.isLastVisibleElementInSection()) {
			layoutParams.setMargins(0, 0, 0, 0);
		} else {
			layoutParams.setMargins((int) DensityUtil.applyDimensionDp(getContext(), appearance.getSeparatorInset()), 0, 0, 0);
		}
		
		// Rows other than headers and footers are at least 50 dp tall; headers and footers can
		// shrink to their content.
		if(e.isHeader() || e.isFooter()) {
			setMinimumHeight(0);
		} else {
			setMinimumHeight((int) DensityUtil.applyDimensionDp(getContext(), 50));
		}

		iIcon.setEnabled(e.isEnabled());
		iAccessoryImage.setEnabled(e.isEnabled());
		setEnabled(e.isEnabled());

		if (e.isHeader() || e.isFooter()) {
			setBackgroundResource(appearance.getSectionBackground());
		} else {
			setBackgroundResource(appearance.getBackground());
		}
		vSeparator.setBackgroundResource(appearance.getSeparatorBackground());
		
		// The row and focusTaker take opposite clickable and focusable states, so a non-clickable
		// row still has a view that absorbs focus and touches.
		setClickable(e.clickable());
		setFocusable(e.clickable());
		focusTaker.setFocusable(!e.clickable());
		focusTaker.setClickable(!e.clickable());
		
		RelativeLayout.LayoutParams contentLayout = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
		RelativeLayout.LayoutParams iconLayout = (RelativeLayout.LayoutParams) iIcon.getLayoutParams();
		
		QRootElement rootElement = element.getRootElement();
		// A grid form hides the separator and the accessory image and stacks the stretched icon
		// above centred content. A value of 0 in addRule clears a rule the list branch may have
		// set.
		if(rootElement != null && rootElement.getFormType() == QFormType.Grid) {
			vSeparator.setVisibility(View.GONE);
			iAccessoryImage.setVisibility(View.GONE);
			
			iconLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			iconLayout.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			iconLayout.width = LayoutParams.MATCH_PARENT;
			iconLayout.height = LayoutParams.MATCH_PARENT;
			iconLayout.addRule(RelativeLayout.ABOVE, contentView.getId());
			
			contentLayout.addRule(RelativeLayout.RIGHT_OF, 0);
			contentLayout.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			contentLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			contentLayout.width = LayoutParams.WRAP_CONTENT;
			contentLayout.height = LayoutParams.WRAP_CONTENT;
			
		} else {
			// In list mode the separator shows unless the element is a footer, matching the
			// earlier check.
			vSeparator.setVisibility(e.isFooter() ? View.GONE : View.VISIBLE);
			iAccessoryImage.setVisibility(View.VISIBLE);

			iconLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			iconLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			iconLayout.width = LayoutParams.WRAP_CONTENT;
			iconLayout.height = LayoutParams.WRAP_CONTENT;
			iconLayout.addRule(RelativeLayout.ABOVE, 0);
			
			contentLayout.addRule(RelativeLayout.RIGHT_OF, iIcon.getId());
			contentLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			contentLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			contentLayout.width = LayoutParams.MATCH_PARENT;
			contentLayout.height = LayoutParams.MATCH_PARENT;
		}
	}
	
	/**
	 * 此方法在 applyAppearanceForElement方法之后调用。
	 */
	public void applyAppearanceForElement2(QElement e) {
		
	}

	public View getvSeparator() {
		return vSeparator;
	}

	public ImageView getiIcon() {
		return iIcon;
	}

	public ImageView getiAccessoryImage() {
		return iAccessoryImage;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec makes each grid cell as tall as it is wide;
		// for example, an exact width of 300 px gives a cell 300 px tall.
		if(element != null) {
			QRootElement rootElement = element.getRootElement();
			// grid cells are measured square
			if(rootElement != null && rootElement.getFormType() == QFormType.Grid) {
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				return;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
