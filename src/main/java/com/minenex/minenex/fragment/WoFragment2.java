/*
 * Shows the signed-in user's profile header above one ListView that switches, through a radio
 * group, between three paged lists: the user's own articles, their comments and their liked
 * articles. The three initDatas methods send an authorised GET for the current page of their list.
 * On success they parse the JSON with Gson, append the results to the list's backing array and
 * post a handler message. That message recomputes the empty-content footer and the pull-up footer.
 * The count field records the visible tab, so pull-to-refresh and that footer logic act on the
 * right list and page counter. Login and settings screens report back through onActivityResult,
 * which reloads or clears the data.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.ListActivity;
import com.minenex.minenex.LoginActivity;
import com.minenex.minenex.ModityActivity;
import com.minenex.minenex.PollActivity;
import com.minenex.minenex.QuizActivity;
import com.minenex.minenex.SettingActivity;
import com.minenex.minenex.TextActivity;
import com.minenex.minenex.VideoActivity;
import com.minenex.minenex.adpter.WoArticleAdapter;
import com.minenex.minenex.adpter.WoArticleAdapter.WoArticleAdapterInterface;
import com.minenex.minenex.adpter.WoCmmentAdapter;
import com.minenex.minenex.adpter.WoLoveAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.CommentsResultBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.view.CircleImageView;
import com.minenex.minenex.view.PullToRefreshView;
import com.minenex.minenex.view.PullToRefreshView.OnFooterRefreshListener;
import com.minenex.minenex.view.PullToRefreshView.OnHeaderRefreshListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的”页面：我的文章、我的评论、我的喜欢
 */
@SuppressLint( { "InflateParams", "HandlerLeak" })
public class WoFragment2 extends Fragment implements
		OnHeaderRefreshListener, OnFooterRefreshListener, WoArticleAdapterInterface {
	// view is the inflated root; parentView is the profile header and footerView is the footer
	// holding the empty-content hint, both attached to the ListView in initViews.
	private View view, parentView, footerView;// 根布局   头布局   尾布局
	private PullToRefreshView pullToRefreshView;// listview下拉刷新
	private ListView listView;
	private WoArticleAdapter adapterArticle;
	private WoCmmentAdapter adapterComment;
	private WoLoveAdapter adapterLove;
	private RadioGroup radioGroup;
	private TextView tvContent;// 无内容提示
	private ImageView ivModify,ivImg;// 修改资料图标，头部背景
	private RelativeLayout rlayoutSetting;// 设置
	private CircleImageView ivHeader;// 头像
	private TextView tvLogin;// 登录提示或用户名
	private BitmapUtils bitmapUtils;
	// These three lists are handed to the adapters in initViews, so they must be changed in place
	// and followed by notifyDataSetChanged rather than reassigned.
	private List<ArticlesBean> listArticlesBeans = new ArrayList<ArticlesBean>();// 文章
	private List<CommentsBean> listCommentsBeans = new ArrayList<CommentsBean>();// 评论
	private List<ArticlesBean> listLoveBeans = new ArrayList<ArticlesBean>();// 喜爱
	private HttpUtils httpUtils;
	// Page counters per tab start at 1; onFooterRefresh raises one before a request and the
	// request's onFailure lowers it again, never below 1.
	private int pagerArticle = 1;
	private int pagerComments = 1;
	private int pagerLove = 1;
	// Stays 0 until a tab is checked; its values 1, 2 and 3 match ARTICLE, COMMENTS and LOVE,
	// which the refresh switches test as literals.
	private int count = 0;// 当前选中的标签
	private int ARTICLE = 1;
	private int COMMENTS = 2;
	private int LOVE = 3;
	// Starts true so the first onResume loads articles; a successful login sets it back to true so
	// the next onResume loads them again.
	private boolean flag = true;// 为true时在onResume中重新加载我的文章

	/**
	 * 创建视图
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wo2,null);
		httpUtils = BaseApplication.getHttpUtils();
		bitmapUtils = BaseApplication.getBitmapUtils(getActivity());

		// Starts the analytics agent and opens the page timing that onDestroy closes with
		// onPageEnd.
		TCAgent.LOG_ON = true;
		TCAgent.init(getActivity());
		TCAgent.setReportUncaughtExceptions(true);

		TCAgent.onPageStart(getActivity(), "我的");
		// initViews must run first, because initEvents attaches listeners to the views it finds
		// and the tab listener uses the adapters it creates.
		initViews();// 获取需要的控件
		initEvents();

		// 获取评论和喜欢的初始化数据，在登录后可以再刷新
		initDatas2();//我的评论
		// Comments and likes are requested as soon as the view is created; articles wait for the
		// first onResume.
		initDatas3();//我的喜欢
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(getActivity(), "我的");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// On the first resume this loads articles and checks the first tab; a change of checked
		// tab fires onCheckedChanged, which sets count to ARTICLE.
		if (flag) {
			initDatas();// 我的文章
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);// 默认选中第一个标签
			flag = false;
		}
		
		// Logged out, the avatar becomes the login entry, editing the profile is disabled and
		// pull-up loading is hidden.
		if (!BaseApplication.account.isLogin) {// 没有登录时显示点击头像登录
			tvLogin.setText("点击头像登录");
			ivHeader.setClickable(true);
			ivModify.setClickable(false);
			pullToRefreshView.setFooterGone();// 设置页尾为不可见
		} else {
			String avatar = BaseApplication.account.avatar;
			tvLogin.setText(BaseApplication.account.display_name + "");// 登录后显示用户名
			
			// Separate display configs give the avatar and the header background their own
			// fallback drawables when loading fails.
			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
			displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.f_header_big));
			bitmapUtils.display(ivHeader, avatar, displayConfig);// 个人头像

			BitmapDisplayConfig displayConfig1 = new BitmapDisplayConfig();
			displayConfig1.setLoadFailedDrawable(getResources().getDrawable(R.drawable.wo_bg));
			bitmapUtils.display(ivImg, BaseApplication.account.background, displayConfig1);// 头部背景
			
			ivHeader.setClickable(false);
			ivModify.setClickable(true);// 修改资料图标可点击
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		// 设置单选按钮的点击监听器
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets count, the empty hint text, the adapter and an item click
				// listener for that tab, then posts a message so the footer is recomputed for that
				// list.
				switch (checkedId) {
				case R.id.rb_fragment_wo2_header_article://我的文章
					count = ARTICLE;
					tvContent.setText("你还没有发布任何文章");
					listView.setAdapter(adapterArticle);
					handler.sendEmptyMessage(0);
					adapterArticle.notifyDataSetChanged();
					// 设置listview 的item的点击监听器
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {// 减去头布局占的一项
							// The header view occupies position 0, so tapping the first article
							// gives position 1 and index 0; a tap on the footer gives an index
							// equal to the list size, which the bounds check rejects.
							initEventsArticle(position - 1);
						}
					});
					break;
				case R.id.rb_fragment_wo2_header_comment://我的评论
					count = COMMENTS;
					tvContent.setText("你还没有评论任何文章");
					listView.setAdapter(adapterComment);
					handler.sendEmptyMessage(1);
					adapterComment.notifyDataSetChanged();
					// 设置listview 的item的点击监听器 
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							initEventsComments(position - 1);
						}
					});
					break;
				case R.id.rb_fragment_wo2_header_love:// 我的喜欢
					count = LOVE;
					tvContent.setText("你还没有喜欢任何文章");
					listView.setAdapter(adapterLove);
					handler.sendEmptyMessage(2);
					adapterLove.notifyDataSetChanged();
					// 设置listview 的item的点击监听器
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							initEventsLoves(position - 1);
						}
					});
					break;
				}
			}
		});

		// 修改图标的点击监听器
		ivModify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 编辑个人信息
				Intent intent = new Intent(getActivity(), ModityActivity.class);
				startActivity(intent);
			}
		});
		
		// 设置按钮的点击监听器
		rlayoutSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				// Request code 2 is matched with result code 3 in onActivityResult.
				startActivityForResult(intent, 2);// 返回后判断是否处于登录状态
			}
		});
		
		// 头像的点击监听器
		ivHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 登录，结果在onActivityResult中处理
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Request code 0 is matched with result code 1 in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 处理文章点击事件
	 * @param position
	 */
	public void initEventsArticle(int position) {// 根据不同的类型跳转到不同的样式界面
		// The range check drops header and footer taps (index -1 or size). The article's type
		// picks the target activity, and the article and its style are put in static MyData fields
		// before the start. A type other than the five listed does nothing.
		if (position >= 0 && position < listArticlesBeans.size()) {
			if (listArticlesBeans.get(position).type.equals("list")) {
				Intent intent2 = new Intent(getActivity(), ListActivity.class);
				MyData.HomeRcs = listArticlesBeans.get(position);
				MyData.style = listArticlesBeans.get(position).style;
				startActivity(intent2);
			} else if (listArticlesBeans.get(position).type.equals("poll")) {
				Intent intent2 = new Intent(getActivity(), PollActivity.class);
				MyData.HomeRcs = listArticlesBeans.get(position);
				MyData.style = listArticlesBeans.get(position).style;
				startActivity(intent2);
			} else if (listArticlesBeans.get(position).type.equals("test")) {
				Intent intent2 = new Intent(getActivity(), TextActivity.class);
				MyData.HomeRcs = listArticlesBeans.get(position);
				MyData.style = listArticlesBeans.get(position).style;
				startActivity(intent2);
			} else if (listArticlesBeans.get(position).type.equals("quiz")) {
				Intent intent2 = new Intent(getActivity(), QuizActivity.class);
				MyData.HomeRcs = listArticlesBeans.get(position);
				MyData.style = listArticlesBeans.get(position).style;
				startActivity(intent2);
			} else if (listArticlesBeans.get(position).type.equals("video")) {
				Intent intent2 = new Intent(getActivity(), VideoActivity.class);
				MyData.HomeRcs = listArticlesBeans.get(position);
				MyData.style = listArticlesBeans.get(position).style;
				startActivity(intent2);
			}
		}
	}

	/**
	 * 处理评论点击事件
	 * 
	 * @param position
	 */
	public void initEventsComments(int position) {
		// Same routing as initEventsArticle, but the type, the data and the style come from the
		// article attached to the tapped comment.
		if (position >= 0 && position < listCommentsBeans.size()) {
			if (listCommentsBeans.get(position).article.type.equals("list")) {
				Intent intent2 = new Intent(getActivity(), ListActivity.class);
				MyData.HomeRcs = listCommentsBeans.get(position).article;
				MyData.style = listCommentsBeans.get(position).article.style;
				startActivity(intent2);
			} else if (listCommentsBeans.get(position).article.type
					.equals("poll")) {
				Intent intent2 = new Intent(getActivity(), PollActivity.class);
				MyData.HomeRcs = listCommentsBeans.get(position).article;
				MyData.style = listCommentsBeans.get(position).article.style;
				startActivity(intent2);
			} else if (listCommentsBeans.get(position).article.type
					.equals("test")) {
				Intent intent2 = new Intent(getActivity(), TextActivity.class);
				MyData.HomeRcs = listCommentsBeans.get(position).article;
				MyData.style = listCommentsBeans.get(position).article.style;
				startActivity(intent2);
			} else if (listCommentsBeans.get(position).article.type
					.equals("quiz")) {
				Intent intent2 = new Intent(getActivity(), QuizActivity.class);
				MyData.HomeRcs = listCommentsBeans.get(position).article;
				MyData.style = listCommentsBeans.get(position).article.style;
				startActivity(intent2);
			} else if (listCommentsBeans.get(position).article.type
					.equals("video")) {
				Intent intent2 = new Intent(getActivity(), VideoActivity.class);
				MyData.HomeRcs = listCommentsBeans.get(position).article;
				MyData.style = listCommentsBeans.get(position).article.style;
				startActivity(intent2);
			}
		}
	}

	/**
	 * 处理喜欢点击事件
	 * 
	 * @param position
	 */
	public void initEventsLoves(int position) {
		// Same routing as initEventsArticle, applied to the liked-articles list.
		if (position >= 0 && position < listLoveBeans.size()) {
			if (listLoveBeans.get(position).type.equals("list")) {
				Intent intent2 = new Intent(getActivity(), ListActivity.class);
				MyData.HomeRcs = listLoveBeans.get(position);
				MyData.style = listLoveBeans.get(position).style;
				startActivity(intent2);
			} else if (listLoveBeans.get(position).type.equals("poll")) {
				Intent intent2 = new Intent(getActivity(), PollActivity.class);
				MyData.HomeRcs = listLoveBeans.get(position);
				MyData.style = listLoveBeans.get(position).style;
				startActivity(intent2);
			} else if (listLoveBeans.get(position).type.equals("test")) {
				Intent intent2 = new Intent(getActivity(), TextActivity.class);
				MyData.HomeRcs = listLoveBeans.get(position);
				MyData.style = listLoveBeans.get(position).style;
				startActivity(intent2);
			} else if (listLoveBeans.get(position).type.equals("quiz")) {
				Intent intent2 = new Intent(getActivity(), QuizActivity.class);
				MyData.HomeRcs = listLoveBeans.get(position);
				MyData.style = listLoveBeans.get(position).style;
				startActivity(intent2);
			} else if (listLoveBeans.get(position).type.equals("video")) {
				Intent intent2 = new Intent(getActivity(), VideoActivity.class);
				MyData.HomeRcs = listLoveBeans.get(position);
				MyData.style = listLoveBeans.get(position).style;
				startActivity(intent2);
			}
		}

	}

	/**
	 * 根据文章数量显示无内容提示和上拉加载
	 */
	private void initDataArticleSize() {
		// The hint footer is visible only when the list is empty. Otherwise it is hidden and
		// pushed up by its own height so it takes no space; getHeight is 0 until the footer has
		// been laid out.
		if (listArticlesBeans.size() == 0) {
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(0, 0, 0, 0);// 在四边都不需要留白
		} else {
			footerView.setVisibility(View.GONE);//不显示并且不占用View所占的空间
			footerView.setPadding(0, -footerView.getHeight(), 0, 0);// 上移彻底消失
		}
		// With fewer than ten items pull-up loading is hidden; for example 7 articles hide it,
		// while 10 or more show it.
		if (listArticlesBeans.size() < 10) {
			pullToRefreshView.setFooterGone();
		} else {
			pullToRefreshView.setFooterVisibel();
		}
	}

	/**
	 * 根据评论数量显示无内容提示和上拉加载
	 */
	private void initDataCommentSize() {
		if (listCommentsBeans.size() == 0) {
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(0, 0, 0, 0);
		} else {
			footerView.setVisibility(View.GONE);
			footerView.setPadding(0, -footerView.getHeight(), 0, 0);
		}
		if (listCommentsBeans.size() < 10) {
			pullToRefreshView.setFooterGone();
		} else {
			pullToRefreshView.setFooterVisibel();
		}
	}

	/**
	 * 根据喜欢数量显示无内容提示
	 */
	private void initDataLoveSize() {
		if (listLoveBeans.size() == 0) {
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(0, 0, 0, 0);
		} else {
			footerView.setVisibility(View.GONE);
			footerView.setPadding(0, -footerView.getHeight(), 0, 0);
		}
		if (listLoveBeans.size() < 10) {
			pullToRefreshView.setFooterGone();
		} else {
			pullToRefreshView.setFooterGone();
		}
	}
	
	/**
	 * 连接网络获取我的文章
	 */
	private void initDatas() {
		// Every request carries the stored access token in the X-Authorization header after a
		// fixed scheme prefix.
		RequestParams params = new RequestParams();
		params.setHeader("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		// The current time in milliseconds goes in as the _ parameter, so each request URL differs
		// and is not answered from a cache.
		httpUtils.send(HttpMethod.GET, "https://api.newsapp.example/v2/my/articles?page[number]="
				+ pagerArticle + "&_=" + System.currentTimeMillis(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Reverses the increment made in onFooterRefresh, so the next pull-up asks
						// for the same page again; page 1 stays 1.
						if (pagerArticle > 1) {
							pagerArticle--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						String articlesData = data.result;
						// The body is parsed only when it is non-empty and contains the text
						// "articles"; any other response leaves the list and the footer unchanged.
						if (!TextUtils.isEmpty(articlesData)
								&& articlesData.contains("articles")) {// JSON解析
							Gson gson = new Gson();
							HomeRc homeRc = gson.fromJson(articlesData,
									HomeRc.class);
							// Results are appended, so pages build up; onHeaderRefresh clears the
							// list before asking for page 1 again.
							for (int i = 0; i < homeRc.getArticles().size(); i++) {
								listArticlesBeans.add(homeRc.getArticles().get(
										i));
							}
							// Unlike the comments and likes loaders, this sets the article adapter
							// whether or not the articles tab is showing.
							listView.setAdapter(adapterArticle);
							handler.sendEmptyMessage(0);
							adapterArticle.notifyDataSetChanged();
						}

					}
				});
		// Runs right after the request is queued; when logged out it shows the article list
		// straight away so the empty hint appears.
		if(!BaseApplication.account.isLogin){// 没登录直接空着
			listView.setAdapter(adapterArticle);
			handler.sendEmptyMessage(0);
			adapterArticle.notifyDataSetChanged();
		}
	}

	/**
	 * 连接网络获取我的评论
	 */
	private void initDatas2() {
		RequestParams params = new RequestParams();
		params.setHeader("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		httpUtils.send(HttpMethod.GET, "https://api.newsapp.example/v2/my/comments?page[number]="
				+ pagerComments + "&_=" + System.currentTimeMillis(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (pagerComments > 1) {
							pagerComments--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						String commentsData = data.result;
						if (!TextUtils.isEmpty(commentsData)
								&& commentsData.contains("comments")) {
							Gson gson = new Gson();
							CommentsResultBean commentsResultBean = gson
									.fromJson(commentsData,
											CommentsResultBean.class);// JSON解析
							listCommentsBeans
									.addAll(commentsResultBean.comments);
							// The adapter is swapped in only if the comments tab is visible; the
							// notify still runs so the adapter is current when that tab is chosen.
							if (count == COMMENTS) {
								listView.setAdapter(adapterComment);
								handler.sendEmptyMessage(1);
							}
							adapterComment.notifyDataSetChanged();// 刷新
						}
					}
				});
		// When logged out the comments list is shown at once with its empty hint, without waiting
		// for the request.
		if(!BaseApplication.account.isLogin){// 没登录直接空着
			listView.setAdapter(adapterComment);
			handler.sendEmptyMessage(1);
			adapterComment.notifyDataSetChanged();
		}
	}

	/**
	 * 连接网络获取我的喜欢
	 */
	private void initDatas3() {
		RequestParams params = new RequestParams();
		params.setHeader("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		httpUtils.send(HttpMethod.GET, "https://api.newsapp.example/v2/my/likes?page[number]="
				+ pagerLove + "&_=" + System.currentTimeMillis(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (pagerLove > 1) {
							pagerLove--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						String loveData = data.result;
						if (!TextUtils.isEmpty(loveData)
								&& loveData.contains("articles")) {
							Gson gson = new Gson();
							HomeRc homeRc = gson
									.fromJson(loveData, HomeRc.class);
							for (int i = 0; i < homeRc.getArticles().size(); i++) {
								listLoveBeans.add(homeRc.getArticles().get(i));
							}
							if (count == LOVE) {
								listView.setAdapter(adapterLove);
								handler.sendEmptyMessage(2);
							}
							adapterLove.notifyDataSetChanged();
						}
					}
				});
		if(!BaseApplication.account.isLogin){// 没登录直接空着
			listView.setAdapter(adapterLove);
			handler.sendEmptyMessage(2);
			adapterLove.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		// Header and footer are inflated apart from the root and attached with addHeaderView and
		// addFooterView, which on older platform versions must come before setAdapter.
		parentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_wo2_header, null);// 头布局
		radioGroup = (RadioGroup) parentView
				.findViewById(R.id.rg_fragment_wo2_header_top);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_wo2_footer, null);// 尾布局
		tvContent = (TextView) footerView
				.findViewById(R.id.tv_fragment_wo2_footer_no_content);
		listView = (ListView) view.findViewById(R.id.noslv_fragment_wo2);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_to_refresh_fragment_wo2);
		ivModify = (ImageView) parentView// 修改个人信息
				.findViewById(R.id.iv_fragment_wo2_header_to_modify);
		rlayoutSetting = (RelativeLayout) parentView// 设置
				.findViewById(R.id.rlayout_fragment_wo2_header_setting);
		tvLogin = (TextView) parentView
				.findViewById(R.id.tv_fragment_wo2_header_login);// 登录后显示用户名
		ivHeader = (CircleImageView) parentView
				.findViewById(R.id.iv_fragment_wo2_header_header);
		ivImg = (ImageView) parentView
				.findViewById(R.id.iv_fragment_wo2_header_img);
		// 给listview添加头部
		listView.addHeaderView(parentView);
		// 给listview添加尾部
		listView.addFooterView(footerView);

		// 给listview设置适配器
		adapterArticle = new WoArticleAdapter(listArticlesBeans, getActivity());
		// The article adapter calls back into getData when an item is to be deleted.
		adapterArticle.setWoArticleAdapterInterface(this);
		adapterComment = new WoCmmentAdapter(listCommentsBeans, getActivity());
		adapterLove = new WoLoveAdapter(listLoveBeans, getActivity());
		listView.setAdapter(adapterArticle);
	}

	/**
	 * 上拉加载当前标签的下一页
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the loading indicator is closed, then the visible tab's page
		// counter is raised and that page is fetched; with count 0 nothing loads.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
				switch (count) {
					case 1:
						// For example pagerArticle goes from 1 to 2 and page 2 is requested; if
						// that fails, onFailure sets it back to 1.
						pagerArticle++;
						initDatas();// 网络访问
						break;
					case 2:
						pagerComments++;
						initDatas2();
						break;
					case 3:
						pagerLove++;
						initDatas3();
						break;
				}
			}
		}, 1000);
	}

	/**
	 * 下拉刷新，从第一页重新加载当前标签
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay the visible tab's list is cleared and its counter reset to 1,
		// so the reply replaces the old items instead of adding to them.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
				switch (count) {
					case 1:
						pagerArticle = 1;
						listArticlesBeans.clear();
						initDatas();
						break;
					case 2:
						pagerComments = 1;
						listCommentsBeans.clear();
						initDatas2();
						break;
					case 3:
						pagerLove = 1;
						listLoveBeans.clear();
						initDatas3();
						break;
				}
			}
		}, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from login with result 1: when logged in, the header shows the user and
		// comments and likes are fetched again. Setting flag makes onResume, which runs after
		// this, reload articles.
		if (requestCode == 0 && resultCode == 1) {// 从登录页面返回
			if (!BaseApplication.account.isLogin) {// 没登录，头像可点击登录
				tvLogin.setText("点击头像登录");
				ivHeader.setClickable(true);
				
			} else {// 显示用户名、头像和背景，并重新加载数据
				tvLogin.setText(BaseApplication.account.display_name + "");
				// The avatar and background are loaded only when the avatar URL is non-null and
				// non-empty; otherwise the previous images remain.
				if (BaseApplication.account.avatar != null
						&& !BaseApplication.account.avatar.equals("")) {
					bitmapUtils.display(ivHeader,
							BaseApplication.account.avatar);
					bitmapUtils.display(ivImg,
							BaseApplication.account.background);
				}
				initDatas2();
				initDatas3();
				flag=true;
				ivHeader.setClickable(false);
			}
		}
		
		// Returning from settings with result 3 while logged out, every list and page counter is
		// reset; with all three lists empty, each footer call leaves the empty hint visible.
		if (requestCode == 2 && resultCode == 3) {// 从设置页面返回
			if (!BaseApplication.account.isLogin) {// 没登录直接空着
				tvLogin.setText("点击头像登录");
				ivHeader.setClickable(true);
				listArticlesBeans.clear();// 清空所有数据
				listCommentsBeans.clear();
				listLoveBeans.clear();
				pagerArticle = 1;
				pagerComments = 1;
				pagerLove = 1;
				initDataArticleSize();
				initDataCommentSize();
				initDataLoveSize();
				
			} else {
				tvLogin.setText(BaseApplication.account.display_name + "");
				if (BaseApplication.account.avatar != null
						&& !BaseApplication.account.avatar.equals("")) {
					bitmapUtils.display(ivHeader,
							BaseApplication.account.avatar);
					bitmapUtils.display(ivImg,
							BaseApplication.account.background);
				}
				ivHeader.setClickable(false);// 不可以点击，只可以修改个人信息
			}
		}

	}

	// Messages run on the main thread after the current adapter change; what 0, 1 and 2 select the
	// article, comment and like footer recompute.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {// 根据标签更新尾布局

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				initDataArticleSize();
				break;
			case 1:
				initDataCommentSize();
				break;
			case 2:
				initDataLoveSize();
				break;
			}
		};
	};

	/**
	 * 删除我发布的文章
	 */
	@Override
	public void getData(int index) {

		// The index comes from the article adapter and is used directly on listArticlesBeans, with
		// no header offset.
		RequestParams params = new RequestParams();
		params.setHeader("X-Authorization", "MINENEX-TOKEN "
				+ BaseApplication.account.access_token);
		// The bean is captured now, so onSuccess removes that object even if the list has shifted
		// while the request was in flight.
		final ArticlesBean bean = listArticlesBeans.get(index);
		// Poll items are deleted through the polls endpoint; any other type uses the lists
		// endpoint.
		if ("poll".equals(listArticlesBeans.get(index).type)) {
			// 删除投票
			httpUtils.send(HttpMethod.DELETE, "https://api.newsapp.example/v2/polls/"
					+ listArticlesBeans.get(index).id, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> data) {

							// Removes the item captured when the request was sent, then
							// redraws the article list and its footer.
							listArticlesBeans.remove(bean);
							adapterArticle.notifyDataSetChanged();
							if (count == ARTICLE) {
								handler.sendEmptyMessage(0);
							}
						}
					});
		} else {
			// 删除列表
			httpUtils.send(HttpMethod.DELETE, "https://api.newsapp.example/v2/lists/"
					+ listArticlesBeans.get(index).id, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> data) {

							// Same removal and footer refresh as the poll branch.
							listArticlesBeans.remove(bean);
							adapterArticle.notifyDataSetChanged();
							if (count == ARTICLE) {
								handler.sendEmptyMessage(0);
							}
						}
					});
		}
	}
}
