package com.valratix.quickform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.valratix.quickform.element.QMultilineElement;
import com.valratix.quickform.helper.DownwardCompatibility;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

/**
 * EntryElement的具体编辑Activity
 */
public class QMultilineActivity extends QBaseActivity implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Guards against adding the same watcher twice. Only addTextWatcher and removeTextWatcher
     * change it.
     */
    boolean textWatcherAdded = false;

    QMultilineElement multilineElement;


    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.qf_entry_multiline);
        editText = (EditText) findViewById(R.id.container);
        editText.setOnFocusChangeListener(this);
        editText.setOnEditorActionListener(this);

        processIntent();
    }

    private void processIntent() {
        // The "element" extra must hold a QMultilineElement; the next line reads it straight away.
        multilineElement = (QMultilineElement) getIntent().getSerializableExtra("element");

        // An empty or null title falls back to the qf_please_input_text string.
        this.getSupportActionBar().setTitle(TextUtils.isEmpty(multilineElement.getTitle()) ? this.getString(R.string.qf_please_input_text) : multilineElement.getTitle());
        editText.setText(multilineElement.describePreSuf());
        editText.setHint(multilineElement.getPlaceholder());
        final QAppearance appearance = multilineElement.getAppearance();
        editText.setTextAppearance(this, appearance.getEntryTextAppearance());
        DownwardCompatibility.setBackground(editText, appearance.getEntryBackground());
        editText.setEnabled(multilineElement.isEnabled());
        // The multiline flag is ORed onto the element's own input type, so whatever flags the
        // element sets are kept.
        editText.setInputType(multilineElement.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setImeOptions(multilineElement.getRealImeOption());
        // A maximum length above 0 limits how many characters can be typed.
        if (multilineElement.getMaxLength() > 0) {
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(multilineElement.getMaxLength())});
        }
        // The watcher is added only after setText, so the initial decorated text is not written
        // back as the value.
        this.addTextWatcher();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final Intent intent = new Intent();
            intent.putExtra("element", multilineElement);
            // The edited element goes back to the caller under the same "element" key.
            setResult(RESULT_OK, intent);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(multilineElement != null)
            multilineElement.setValue(s.toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(multilineElement != null){
            if(hasFocus){
                // On focus the raw value replaces the decorated text, and edits are copied into
                // the element again.
                editText.setText(multilineElement.valueDescription());
                this.addTextWatcher();
            }else{
                // The watcher is removed before setText, so the prefix/suffix text is never stored
                // as the value.
                this.removeTextWatcher();
                editText.setText(multilineElement.describePreSuf());
            }
        }
    }

    private void addTextWatcher(){
        if(!textWatcherAdded){
            textWatcherAdded = true;
            editText.addTextChangedListener(this);
        }
    }

    private void removeTextWatcher(){
        if(textWatcherAdded){
            textWatcherAdded = false;
            editText.removeTextChangedListener(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(multilineElement != null){

        }
        return false;
    }
}
