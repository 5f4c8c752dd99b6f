/*
 * Shows a paged list of discovery articles for one of four categories, picked by the "index"
 * extra, under a header with that category's image and label. onCreate builds the views, header
 * and listeners, then fetches page 1. Each GET appends parsed articles to the list that the
 * adapter reads. A footer pull moves to the next page and fetches again; a header pull goes back
 * to page 1, empties the list and refetches. Tapping an article opens a screen chosen by its type,
 * and the page is reported to TCAgent between onCreate and onDestroy.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minenex.app.R;
import com.minenex.minenex.adpter.FindItemAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.PullToRefreshView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed because the header layout is inflated with a null parent in initViews.
 */
@SuppressLint("InflateParams")
public class FindItemActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private FindItemAdapter adapter;
    private HttpUtils httpUtils;
    private ImageView ivImg;
    private ListView listView;
    /**
     * Handed to the adapter in initViews; it is changed in place and then followed by
     * notifyDataSetChanged, so the two stay in step.
     */
    private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();
    private PullToRefreshView pullToRefreshView;
    private RelativeLayout rlayoutBack;
    private RelativeLayout rlNoNet;
    private TextView tvTag;
    private View viewHeader;
    /**
     * Must be 0 to 3, because category[index] is read in onCreate and in onDestroy.
     */
    private int index;
    /**
     * Each label serves as the analytics page name and as the URL path segment; the order matches
     * the cases in initHeaderViews.
     */
    private String[] category = new String[]{"生活", "娱乐", "测试", "视频"};
    /**
     * Page number sent as page[number], starting at 1: a footer pull raises it, a header pull
     * resets it, and a failed request steps it back.
     */
    private int pager = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finditem_pull);
        // With no extra the default 0 selects the first category.
        index = getIntent().getIntExtra("index",0);

        TCAgent.LOG_ON=true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
        TCAgent.onPageStart(this, category[index]);
        httpUtils = BaseApplication.getHttpUtils();

        // initViews must run first, since the header, listener and fetch steps all use the views
        // and the adapter it creates.
        initViews();
        initHeaderViews();
        initEvents();
        initDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, category[index]);
    }

    private void initEvents() {
        rlayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i;
                // 减去列表头部占用的位置
                position = position - 1;
                // Each known type opens its own screen with the article as the "item" extra. Any
                // other type does nothing.
                if (listArticlesBeans.get(position).type.equals("list")) {
                    i = new Intent(FindItemActivity.this, ListActivity.class);
                    i.putExtra("item", listArticlesBeans.get(position));
                    // Set before startActivity so the opened screen can read the article's style
                    // from the shared MyData field.
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(i);
                } else if (listArticlesBeans.get(position).type.equals("poll")) {
                    i = new Intent(FindItemActivity.this, PollActivity.class);
                    i.putExtra("item", listArticlesBeans.get(position));
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(i);
                } else if (listArticlesBeans.get(position).type.equals("test")) {
                    i = new Intent(FindItemActivity.this, TextActivity.class);
                    i.putExtra("item", listArticlesBeans.get(position));
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(i);
                } else if (listArticlesBeans.get(position).type.equals("quiz")) {
                    i = new Intent(FindItemActivity.this, QuizActivity.class);
                    i.putExtra("item", listArticlesBeans.get(position));
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(i);
                } else if (listArticlesBeans.get(position).type.equals("video")) {
                    i = new Intent(FindItemActivity.this, VideoActivity.class);
                    i.putExtra("item", listArticlesBeans.get(position));
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(i);
                }
            }
        });
    }

    private void initDatas() {
        // The no-content view is shown only while the list is empty, and stays until a reply
        // containing "articles" arrives, so a failure or empty body leaves it shown.
        rlNoNet.setVisibility(listArticlesBeans.isEmpty() ? View.VISIBLE : View.GONE);

        // For example, index 1 and pager 2 request ".../discovery/娱乐?page[number]=2".
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.app-backend.example/v2/discovery/" + category[index]+"?"+"page[number]="+pager, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Rolls back the footer increment so the next pull asks for the same page again;
                // page 1 is never lowered.
                if (pager > 1) {
                    pager--;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                if (!TextUtils.isEmpty(data)) {
                    // A reply without "articles" returns before notifyDataSetChanged, so the list
                    // and the no-content view stay as they were.
                    if (!data.contains("articles")) {
                        return;
                    }

                    rlNoNet.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    HomeRc homeRc = gson.fromJson(data, HomeRc.class);
                    // Appends rather than replaces, so footer pulls build up pages; only
                    // onHeaderRefresh clears the list.
                    listArticlesBeans.addAll(homeRc.articles);
                }
                // Also reached on an empty body, which refreshes the list without changing it.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews() {
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_activity_finditem_refresh);
        listView = (ListView) findViewById(R.id.lv_activity_finditem_item);
        rlNoNet = (RelativeLayout) findViewById(R.id.rl_activity_finditem_no_content);

        // 初始化HeaderView
        viewHeader = LayoutInflater.from(this).inflate(
                R.layout.activity_finditem_header, null);
        ivImg = (ImageView) viewHeader
                .findViewById(R.id.iv_activity_finditem_header_img);
        rlayoutBack = (RelativeLayout) viewHeader
                .findViewById(R.id.rlayout_activity_finditem_header_back);
        tvTag = (TextView) viewHeader
                .findViewById(R.id.tv_activity_finditem_header_tag);

        // The header is not selectable and takes list position 0, which is why onItemClick
        // subtracts one.
        listView.addHeaderView(viewHeader, null, false);

        adapter = new FindItemAdapter(listArticlesBeans, this);
        listView.setAdapter(adapter);
    }

    private void initHeaderViews() {
        // An index outside 0 to 3 takes the default branch and leaves the header image and tag
        // unset.
        switch (index) {
            case 0:
                ivImg.setBackgroundResource(R.drawable.find4);
                tvTag.setText("生活");
                break;
            case 1:
                ivImg.setBackgroundResource(R.drawable.find5);
                tvTag.setText("娱乐");
                break;
            case 2:
                ivImg.setBackgroundResource(R.drawable.find6);
                tvTag.setText("测试");
                break;
            case 3:
                ivImg.setBackgroundResource(R.drawable.find7);
                tvTag.setText("视频");
                break;

            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits one second, closes the footer indicator, then requests the next page; the
        // indicator closes before the reply arrives.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshView.onFooterRefreshComplete();

                pager++;
                initDatas();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshView.onHeaderRefreshComplete();

                pager=1;
                // Clearing and notifying before the fetch removes stale rows at once, and because
                // the list is empty, initDatas shows the no-content view until new articles
                // arrive.
                listArticlesBeans.clear();
                adapter.notifyDataSetChanged();
                initDatas();
            }
        }, 1000);
    }

}
