/*
 * Inflates the text-item layout and fills the inherited label and value fields from it, leaving
 * binding and appearance handling to the label item it extends.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valratix.quickform.lib.R;

public class QTextViewItem extends QLabelViewItem {

	public QTextViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected View initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_text, null, false);
		label = (TextView) view.findViewById(R.id.label);
		value = (TextView) view.findViewById(R.id.value);
		return view;
	}

}
