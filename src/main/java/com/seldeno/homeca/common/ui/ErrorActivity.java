/*
 * Error screen with the action bar hidden that offers two buttons: quit closes it and ends the
 * whole process, and continue closes it and starts InitialActivity again.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldeno.homeca.gd.R;

public class ErrorActivity extends BaseActivity implements View.OnClickListener {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error);
        getSupportActionBar().hide();
      //继续
        findViewById(R.id.btcontinue).setOnClickListener(this);
      //退出
        findViewById(R.id.btquit).setOnClickListener(this);
    }

@Override
public void onClick(View v) 
{
	switch (v.getId()) 
	{
	case R.id.btquit:
		finish();
		// System.exit stops the process itself, not only this activity.
		System.exit(0);
		break;
	case R.id.btcontinue:
		finish();
		Intent intent = new Intent(this,InitialActivity.class);
		startActivity(intent);
		break;
	default:
		break;
	}
	
}
}
