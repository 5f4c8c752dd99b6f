/*
 * Shows a fixed list of five point-earning rules in a ListView through IntegralruleAdapter, under
 * a title bar whose back area closes the screen.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.adpter.IntegralruleAdapter;
import com.minenex.minenex.bean.IntegralruleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分规则界面
 *
 */
public class IntegralruleActivity extends Activity {
	
	private Context mContext;
	private ListView mListView;
	private List<IntegralruleBean> mListIntegralruleBeans = new ArrayList<IntegralruleBean>();
	private IntegralruleAdapter mAdapter;
	private RelativeLayout rlBack;
	private TextView tvTabTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = IntegralruleActivity.this;
		setContentView(R.layout.activity_integralrule);
		// initViews must run first, because initDatas notifies the adapter it creates.
		initViews();
		initDatas();
		initEvents();
	}

	private void initViews() {
		rlBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
		tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
		tvTabTitle.setText("积分规则");
		
		mListView = (ListView) findViewById(R.id.lv_activity_intefralrule);
		mAdapter = new IntegralruleAdapter(mListIntegralruleBeans, mContext);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 添加显示的数据
	 */
	private void initDatas() {
		// Each rule carries three display strings, shown in this order of adding.
		IntegralruleBean mIntegralruleBean1 = new IntegralruleBean("分享文章", "200金币", "50金币/次，每日上限4次");
		IntegralruleBean mIntegralruleBean2 = new IntegralruleBean("邀请好友", "20金币", " 2金币/次，每日上限10次");
		IntegralruleBean mIntegralruleBean3 = new IntegralruleBean("评论被赞", "10金币", "1金币/次，每日上限10次");
		IntegralruleBean mIntegralruleBean4 = new IntegralruleBean("收藏文章", "5金币", "1金币/次，每日上限5次");
		IntegralruleBean mIntegralruleBean5 = new IntegralruleBean("每日登陆", "5金币", "每日打开APP且在登陆状态下");
		
		mListIntegralruleBeans.add(mIntegralruleBean1);
		mListIntegralruleBeans.add(mIntegralruleBean2);
		mListIntegralruleBeans.add(mIntegralruleBean3);
		mListIntegralruleBeans.add(mIntegralruleBean4);
		mListIntegralruleBeans.add(mIntegralruleBean5);
		
		// Rows are added after the adapter is set, so the list is told to redraw.
		mAdapter.notifyDataSetChanged();
	}
	
	private void initEvents() {
		// The back area in the shared title bar closes this screen.
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
