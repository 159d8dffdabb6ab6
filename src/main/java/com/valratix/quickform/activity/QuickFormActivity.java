package com.valratix.quickform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.QFormType;

/**
 * 具体Activity实现
 */
public class QuickFormActivity extends QBaseActivity  {

    private AbsListView container;

    private QRootElement rootElement;

    QuickFormHelper quickFormHelper = new QuickFormHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootElement = (QRootElement) getIntent().getSerializableExtra("root");
        // The layout is chosen once, from the first intent's form type. onNewIntent reuses this
        // container whatever type the new root has.
        if(rootElement.getFormType() == QFormType.List){
            this.setContentView(R.layout.qf_listview);
        }else{
            this.setContentView(R.layout.qf_gridview);
        }
        container = (AbsListView) findViewById(R.id.container);

        processIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, processIntent would read the root from the original intent again.
        setIntent(intent);
        processIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sub-screens such as the multiline editor hand their edited element back here.
        rootElement.onRootActivityResult(requestCode, resultCode, data);
        quickFormHelper.refreshListView();
    }

    private void processIntent() {
        rootElement = (QRootElement) getIntent().getSerializableExtra("root");
        rootElement.refreshElements();
        this.getSupportActionBar().setTitle(rootElement.getTitle());

        quickFormHelper.init(this, container, rootElement);
    }
}
