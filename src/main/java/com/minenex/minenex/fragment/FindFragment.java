/*
 * Shows a fixed four-entry discovery list and a search box. onResume rebuilds the list with four
 * Find items indexed 0 to 3 and attaches the adapter created in initViews; tapping an entry opens
 * FindItemActivity with an index. Pressing the keyboard search action sends a GET with the encoded
 * query and parses the JSON into HomeRc. When articles come back, it copies them and the query
 * into static fields of MyData, then posts message 0 to the handler, which opens SearchResult only
 * while BaseApplication.isGoFind is set. onCreateView must run before onResume, since initDatas
 * uses the list view and adapter made there.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.FindItemActivity;
import com.minenex.minenex.SearchResult;
import com.minenex.minenex.adpter.FindAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.Find;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.RefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现的fragment
 */

@SuppressLint("HandlerLeak")
public class FindFragment extends Fragment {

    /**
     * Receives the adapter again in initDatas on every resume, so it re-reads the rebuilt
     * listFinds each time the screen returns.
     */
    private RefreshListView listView;
    private FindAdapter adapter;
    /**
     * Holds the entries shown by the adapter; onResume clears it before adding four items, so
     * repeated resumes never grow it past four.
     */
    private List<Find> listFinds = new ArrayList<Find>();
    private EditText etSearch;//搜索框
    private HttpUtils httpUtils;
    /**
     * Collects the parsed articles of one search; it is emptied on every editor action and copied
     * into MyData.listArticlesBeans only when non-empty.
     */
    private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();
    /**
     * Nothing in this class changes it, so every search asks for page 1.
     */
    private int pager = 1;//获取页码

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_find, null);
        // The search request uses the HTTP client held by the application rather than a new one.
        httpUtils = BaseApplication.getHttpUtils();
        //统计
        TCAgent.LOG_ON = true;
        // Starts analytics tracking for this screen; the matching onPageEnd call is in onDestroy.
        TCAgent.init(getActivity());
        TCAgent.setReportUncaughtExceptions(true);
        TCAgent.onPageStart(getActivity(), "发现");
        initViews(view);
        initEvents();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //统计的记录
        TCAgent.onPageEnd(getActivity(), "发现");


    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first stops the four fixed entries from being appended again each time the user
        // returns to this screen.
        listFinds.clear();
        initDatas();
    }

    /**
     * 加载发现列表的条目
     */
    private void initDatas() {
        for (int i = 0; i < 4; i++) {
            Find find = new Find();
            find.index = i;
            listFinds.add(find);
        }
        // Setting the adapter again, rather than notifying it, makes the list view read the
        // freshly filled listFinds.
        listView.setAdapter(adapter);
    }

    /**
     * 绘制界面
     */
    private void initViews(View view) {
        listView = (RefreshListView) view.findViewById(R.id.listView_rechao);
        // The adapter is built on listFinds here but only attached to the list view later, in
        // initDatas.
        adapter = new FindAdapter(getActivity(), listFinds);
        etSearch = (EditText) view.findViewById(R.id.et_fragment_find_search);
    }

    /**
     * 搜索和列表的点击事件
     */
    private void initEvents() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Both result lists are emptied on every editor action, including ones that are
                // not the search action, before the action is checked.
                MyData.listArticlesBeans.clear();
                listArticlesBeans.clear();
                boolean flag = false;
                // Only the search key hides the soft keyboard and sends a request; for any other
                // action flag stays false, so the event is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    (((InputMethodManager) etSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(
                            getActivity().getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //按搜索栏里面的文字搜索
                    httpUtils.send(
                            HttpRequest.HttpMethod.GET,
                            "http://api.hotfeed.example/v2/articles?q="
                                    + Uri.encode(etSearch.getText().toString())
                                    + "&page[number]=" + pager,
                            new RequestCallBack<String>() {

                                @Override
                                public void onFailure(HttpException e,
                                                      String arg1) {
                                    // A network or HTTP failure only shows a toast; the result
                                    // lists stay empty from the clearing above.
                                    BaseApplication.toastUtils(getActivity(),
                                            "搜索失败，请检查网络后重试");
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String data = responseInfo.result;
                                    // A null or empty body is ignored without a message, while a
                                    // body lacking the text articles gets the no-results toast.
                                    if (!TextUtils.isEmpty(data)) {
                                        if (data.contains("articles")) {

                                            Gson gson = new Gson();
                                            // The substring check only guards parsing; the body is
                                            // then mapped onto HomeRc with Gson.
                                            HomeRc homeRc = gson.fromJson(data,
                                                    HomeRc.class);
                                            // Each article is tagged with its position within this
                                            // page before being collected, e.g. the third one gets
                                            // flag 2.
                                            for (int i = 0; i < homeRc
                                                    .getArticles().size(); i++) {
                                                homeRc.articles.get(i)
                                                        .setFlag(i);
                                                listArticlesBeans.add(homeRc
                                                        .getArticles().get(i));

                                            }
                                            // Only a non-empty result publishes the query and the
                                            // articles to MyData and asks the handler to show
                                            // them.
                                            if (listArticlesBeans.size() != 0) {
                                                MyData.SearchStr = etSearch
                                                        .getText().toString();

                                                MyData.listArticlesBeans
                                                        .addAll(listArticlesBeans);

                                                // Message 0 is the only case the handler acts on.
                                                handler.sendEmptyMessage(0);
                                            } else {
                                                BaseApplication.toastUtils(
                                                        getActivity(), "没有你想要搜索的结果");
                                            }
                                        } else {
                                            BaseApplication.toastUtils(getActivity(),
                                                    "没有你想要搜索的结果");
                                        }
                                    }
                                }
                            });
                    // True marks the search action as handled even though the request is still in
                    // flight.
                    flag = true;
                }
                return flag;
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getActivity(), FindItemActivity.class);
                // The index passed on is one below the tapped position, so position 1 sends index
                // 0.
                intent.putExtra("index", position - 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Built with the default constructor, it handles messages on the thread that constructed the
     * fragment. Message 0 clears the search box and opens SearchResult only while
     * BaseApplication.isGoFind is true; the flag is reset first, so later searches do not open the
     * screen until it is set again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (BaseApplication.isGoFind) {
                        BaseApplication.isGoFind = false;
                        etSearch.setText("");
                        Intent intent = new Intent(getActivity(),
                                SearchResult.class);
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
