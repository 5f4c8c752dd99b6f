/*
 * Shows a grid of recommended apps and opens an app's link when its tile is tapped. onCreate runs
 * initViews, initDatas and initEvents in that order. Because the adapter is bound to mListApp
 * before the list is filled, initDatas adds three fixed entries and calls notifyDataSetChanged to
 * redraw the grid. The click handler indexes the same list by position, so grid positions and list
 * order must stay in step.
 */
package com.minenex.minenex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.adpter.AppRecommendationAdapter;
import com.minenex.minenex.bean.AppRecommendationBean;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendationActivity extends Activity {

    private GridView mGridView;
    private AppRecommendationAdapter mAdapter;
    /**
     * Passed to the adapter in initViews and read again by the click handler; initDatas fills it
     * after the adapter is set.
     */
    private List<AppRecommendationBean> mListApp = new ArrayList<AppRecommendationBean>();
    private RelativeLayout rlayoutBack;
    private TextView tvTabTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommendation);
        initViews();
        initDatas();
        initEvents();
    }

    private void initViews() {
        mGridView= (GridView) findViewById(R.id.gv_activity_app_recommendation);
        // Created while the list is still empty, which is why initDatas calls notifyDataSetChanged
        // after adding.
        mAdapter=new AppRecommendationAdapter(mListApp,this);
        mGridView.setAdapter(mAdapter);
        rlayoutBack= (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
        tvTabTitle= (TextView) findViewById(R.id.tv_include_tab_title);
        tvTabTitle.setText("应用推荐");
    }

    private void initDatas() {
        // The fourth argument is the link returned by getPath and opened on click.
        final AppRecommendationBean mApp1 = new AppRecommendationBean(R.drawable.make_money,
        "金豆乐园","最靠谱的手机挣钱软件","http://app-a.example/download");
        final AppRecommendationBean mApp2 = new AppRecommendationBean(R.drawable.woniu,
                "晨鸣提醒","可以互相提醒的闹钟app","http://app-b.example/download");
        final AppRecommendationBean mApp3 = new AppRecommendationBean(R.drawable.watch_movie,
                "星河视频","免费无广告看视频看直播","http://app-c.example/app.apk");
        mListApp.add(mApp1);
        mListApp.add(mApp2);
        mListApp.add(mApp3);
        mAdapter.notifyDataSetChanged();
    }

    private void initEvents() {
        rlayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRecommendationActivity.this.finish();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_VIEW on an http URI lets the system choose a handler such as a browser;
                // if none exists, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mListApp.get(position).getPath()));
                AppRecommendationActivity.this.startActivity(intent);
            }
        });
    }
}
