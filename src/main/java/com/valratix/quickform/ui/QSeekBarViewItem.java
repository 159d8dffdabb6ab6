/*
 * Shows a labelled seek bar and keeps it in step with a seek-bar element.
 * applyAppearanceForElement binds the element and copies its enabled state, maximum, thumb and
 * progress drawables, and current value onto the bar. The bar's position is written back to the
 * element only when the user lifts their finger.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QSeekBarElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.view.ExtendSeekBar;

public class QSeekBarViewItem extends QLabelViewItem implements
		SeekBar.OnSeekBarChangeListener {

	protected ExtendSeekBar bar;
	/**
	 * Typed copy of the bound element, which is null until applyAppearanceForElement runs;
	 * onStopTrackingTouch checks for that.
	 */
	protected QSeekBarElement element;

	protected View initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_seekbar, null, false);
		label = (TextView) view.findViewById(R.id.label);
		bar = (ExtendSeekBar) view.findViewById(R.id.bar);
		bar.setOnSeekBarChangeListener(this);
		return view;
	}

	public QSeekBarViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBar getBar() {
		return bar;
	}

	public void applyAppearanceForElement(QElement e) {
		super.applyAppearanceForElement(e);
		this.element = (QSeekBarElement) e;
		bar.setEnabled(element.isEnabled());
		// The maximum is set before setProgress below, so a stored value above the old maximum is
		// not clamped to it.
		bar.setMax(element.getMaximumValue());
		QAppearance appearance = e.getAppearance();
		
		// The old thumb's bounds are copied onto the new drawable, so the thumb keeps its size and
		// place until the next layout.
		Rect bounds = bar.getSeekBarThumb().getBounds();
		Drawable drawable = getResources().getDrawable(appearance.getSeekBarThumb());
		drawable.setBounds(bounds);
		bar.setThumb(drawable);
		
		// The bounds are read before the progress drawable is replaced and set on the new one
		// afterwards, so the track keeps its drawn area.
		bounds = bar.getProgressDrawable().getBounds();
		bar.setProgressDrawable(getResources().getDrawable(appearance.getSeekBarProgress()));
		bar.getProgressDrawable().setBounds(bounds);
		bar.setProgress((Integer) element.getValue());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Only the final position is stored, because onProgressChanged does nothing; dragging alone
	 * leaves the element unchanged.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(element != null) {
			element.setValue(seekBar.getProgress());
		}
	}
}
