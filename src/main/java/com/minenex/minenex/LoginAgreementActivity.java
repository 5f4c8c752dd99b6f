/*
 * Shows a fixed privacy agreement screen: onCreate loads the layout, sets the shared title bar
 * text and makes the back area close the activity.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minenex.app.R;

/**
 * 
 * 用户注册隐私协议
 * 
 */
public class LoginAgreementActivity extends Activity {
	private RelativeLayout rlayoutBack;
	private TextView tvTabTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_agreement);
		initViews();
	}

	private void initViews() {
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
		tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
		tvTabTitle.setText("示例用户注册及使用APP隐私协议");
		// Finishing returns to the screen that started this one without setting a result.
		rlayoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginAgreementActivity.this.finish();
			}
		});
	}

}
