/*
 * Shows a paged list of top articles with pull-down and pull-up refresh. Each load sends a GET for
 * page pager, parses the JSON into HomeRc and appends its articles to listArticlesBeans, which the
 * adapter built in initViews displays. onResume and a header refresh both restart from page 1:
 * they clear the list and bump generation so that replies to older requests are dropped. A footer
 * refresh advances pager and appends the next page. Tapping a row stores the article and its style
 * in MyData and opens an activity chosen by the article type; onCreateView must run before
 * onResume, which uses the adapter and HTTP client it creates.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minenex.app.R;
import com.minenex.minenex.ListActivity;
import com.minenex.minenex.PollActivity;
import com.minenex.minenex.QuizActivity;
import com.minenex.minenex.TextActivity;
import com.minenex.minenex.VideoActivity;
import com.minenex.minenex.adpter.HomeHotAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.PullToRefreshView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门排行
 */
@SuppressLint("InflateParams")
public class MsgFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private HttpUtils httpUtils;
    private HomeHotAdapter adapter;
    private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();
    /**
     * Set to 1 in onCreateView and onResume, advanced by one on each footer refresh, reset to 1 on
     * header refresh and stepped back when the request for the current page fails.
     */
    private int pager;//获取页码
    /**
     * Counts list restarts; each request captures it and its callbacks return early if it has
     * changed, so a page answered after a resume or header refresh cannot land in the new list.
     */
    private int generation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_chaoren, null);
        //统计
        TCAgent.LOG_ON = true;
        TCAgent.init(getActivity());
        TCAgent.setReportUncaughtExceptions(true);
        TCAgent.onPageStart(getActivity(), "热门排行");
        pager = 1;
        initViews(view);
        initEvents();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //统计的记录
        TCAgent.onPageEnd(getActivity(), "热门排行");


    }

    /**
     * 加载网络资源
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts again from the first page, as a header refresh does.
        pager = 1;
        // Bumping generation makes any request still in flight from before the pause discard its
        // reply.
        generation++;
        listArticlesBeans.clear();
        // Notifying right after clearing stops the list view from showing rows that no longer
        // exist while the first page loads.
        adapter.notifyDataSetChanged();
        initDatas();
    }

    private void initEvents() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.i("123", listArticlesBeans.get(position).type);
                // Chooses the screen by the type string; the intent carries no extras, so the
                // article and its style reach the opened activity only through the static fields
                // of MyData. A type other than these five does nothing, and the position is used
                // as the list index without any offset.
                if (listArticlesBeans.get(position).type.equals("list")) {
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    MyData.HomeRcs = listArticlesBeans.get(position);
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(intent);
                } else if (listArticlesBeans.get(position).type
                        .equals("poll")) {
                    Intent intent = new Intent(getActivity(), PollActivity.class);
                    MyData.HomeRcs = listArticlesBeans.get(position);
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(intent);

                } else if (listArticlesBeans.get(position).type
                        .equals("test")) {
                    Intent intent = new Intent(getActivity(), TextActivity.class);
                    MyData.HomeRcs = listArticlesBeans.get(position);
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(intent);

                } else if (listArticlesBeans.get(position).type
                        .equals("quiz")) {
                    Intent intent = new Intent(getActivity(), QuizActivity.class);
                    MyData.HomeRcs = listArticlesBeans.get(position);
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(intent);

                } else if (listArticlesBeans.get(position).type
                        .equals("video")) {
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    MyData.HomeRcs = listArticlesBeans.get(position);
                    MyData.style = listArticlesBeans.get(position).style;
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * 加载网络数据
     */
    private void initDatas() {
        //热门排行
        final int gen = generation;
        final int page = pager;
        // The page number comes from pager at send time, e.g. pager 3 requests page[number]=3.
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                "http://api.hotfeed.example/v2/top?page[number]=" + pager,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        // A reply from before the last restart is dropped, leaving pager and the
                        // list untouched.
                        if (gen != generation) {
                            return;
                        }
                        // Steps pager back only if no later load has moved it, e.g. page 3 fails
                        // and pager becomes 2, so the next footer refresh asks for page 3 again; a
                        // failed page 1 leaves pager at 0, and the next footer refresh asks for 1.
                        if (page == pager) {
                            pager = page - 1;
                        }
                        // The fragment may be detached by the time the reply arrives, so the toast
                        // is shown only when an activity is present.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (gen != generation) {
                            return;
                        }
                        String data = responseInfo.result;
                        // Empty bodies and bodies without the text articles are ignored without a
                        // message, and pager is not stepped back for them.
                        if (!TextUtils.isEmpty(data)) {

                            if (data.contains("articles")) {
                                Gson gson = new Gson();
                                HomeRc homeRc = gson.fromJson(data, HomeRc.class);
                                for (int i = 0; i < homeRc.getArticles().size(); i++) {
                                    // Flags restart at 0 for every page, so the first article of
                                    // page 2 also gets flag 0.
                                    homeRc.articles.get(i).setFlag(i);
                                    listArticlesBeans.add(homeRc.getArticles().get(i));
                                }
                                // The adapter was built on this same list, so one notify after the
                                // loop shows the whole appended page.
                                adapter.notifyDataSetChanged();

                            }

                        }
                    }
                });
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView_fragment_chaoren);
        pullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.pulltorefreshview_fragment_chaoren);
        // A new client is made on each view creation instead of using the one held by the
        // application.
        httpUtils = new HttpUtils();

        adapter = new HomeHotAdapter(getActivity(), listArticlesBeans);
        // The adapter is attached once here; later loads only change listArticlesBeans and notify
        // it.
        listView.setAdapter(adapter);
    }

    /**
     * 加载下一页
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one-second delay the footer indicator is closed and pager is advanced before
        // initDatas captures it; generation is left alone, so the new page is appended after the
        // current articles.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 刷新完成
                pullToRefreshView.onFooterRefreshComplete();
                pager = pager + 1;
                initDatas();
            }
        }, 1000);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After the same delay it restarts at page 1 as onResume does, bumping generation so an
        // outstanding footer load for an older page is dropped.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 刷新完成
                pullToRefreshView.onHeaderRefreshComplete();
                pager = 1;
                generation++;
                listArticlesBeans.clear();
                adapter.notifyDataSetChanged();
                initDatas();

            }
        }, 1000);

    }
}
