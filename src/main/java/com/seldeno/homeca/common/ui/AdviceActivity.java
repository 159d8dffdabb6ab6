/*
 * Shows a titled screen with one advice text field whose editor action hides the soft keyboard;
 * this class never reads or sends the entered text.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.gd.R;

public class AdviceActivity extends BaseActivity {
	private EditText mAdvice;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice);
		getSupportActionBar().setTitle(getString(R.string.advice));
		mAdvice = (EditText) findViewById(R.id.advice);
		mAdvice.setOnEditorActionListener(new HideSoftInputByEditAction());

	}
}
