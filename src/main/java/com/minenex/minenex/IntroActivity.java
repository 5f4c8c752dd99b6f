/*
 * Shows the text passed in under the "intro" extra in an editable box with the keyboard opened,
 * and returns the edited text to the caller under the same key with result code 1. Leaving through
 * the title bar's back area or with the device back key returns the same result.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minenex.app.R;

/**
 * 修改自我介绍界面
 * 
 */
public class IntroActivity extends Activity {
	private RelativeLayout rlaoutBack;
	private TextView tvTabTitle;
	/** 自己介绍编辑框 */
	private EditText mEditText;
	/**
	 * Intro text from the starting Intent. onCreate reads it before initViews, which copies it
	 * into the edit box.
	 */
	private String strIntro;
	private static final int INTRORESPONSE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		strIntro = this.getIntent().getStringExtra("intro");
		initViews();
		initEvents();
	}

	private void initEvents() {

		// Tapping the title bar's back area returns the current box contents, not the original
		// intro, so any edits are kept.
		rlaoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 把返回数据存入Intent
				intent.putExtra("intro", mEditText.getText().toString());
				// 设置返回数据
				IntroActivity.this.setResult(INTRORESPONSE, intent);
				IntroActivity.this.finish();
			}
		});
	}

	/**
	 * Does not call super. It sets the result and finishes itself, so the back key also returns
	 * the edited text.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// 把返回数据存入Intent
		intent.putExtra("intro", mEditText.getText().toString());
		// 设置返回数据
		IntroActivity.this.setResult(INTRORESPONSE, intent);
		IntroActivity.this.finish();
	}

	private void initViews() {
		rlaoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
		tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
		tvTabTitle.setText("介绍信息");
		mEditText = (EditText) findViewById(R.id.et_activity_intro_content);
		mEditText.setText(strIntro);
		// 打开键盘
		BaseApplication.KeyBoard(mEditText, "open");

	}

}
