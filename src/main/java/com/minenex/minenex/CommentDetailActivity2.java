/*
 * Shows the comments of one article passed in the starting intent, lets a logged-in user post a
 * new comment or a reply, and lets them delete their own comments. onCreate inflates the layout,
 * then builds the views, the two popups and the listeners, and finally fetches the list. A
 * successful post or a delete through deleteComment refetches the list through initDatas, while
 * the delete dialog removes the entry locally. The list field is shared with the adapter and
 * refilled in place, and mPosition carries the tapped row from the item click to the send button,
 * with -1 meaning a top-level comment. When a post earns points, the handler shows a coin toast
 * and stamps the time that the send button checks for its 30-second gap.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.adpter.CommentDetailAdapter2;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.CommentsResultBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.TalkingData;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论详情页
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak", "ClickableViewAccessibility"})
public class CommentDetailActivity2 extends Activity {
	// Set to this activity in onCreate before anything else runs, and used as the Context for
	// inflation, toasts, dialogs and system services.
	private Context mContext;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private CommentDetailAdapter2 mAdapter;

	// Backing list for the adapter. initDatas clears and refills this same instance and the delete
	// dialog removes from it, so the adapter is never handed a new list.
	private List<CommentsBean> mListCommentsBeans = new ArrayList<CommentsBean>();

	// Inflated root of the activity layout, kept so both popups can be shown at its bottom with
	// showAtLocation.
	private View parentView;
	private RelativeLayout rlayoutBack;
	private TextView tvTabTitle;
	private ArticlesBean articlesBean;
	// Fetched on the first keyboard toggle and reused after that.
	private InputMethodManager imm;
	private TextView tvWriteComment;
	
	// Custom toast layout, inflated once in initViews; the handler writes the points into tvJbNum
	// and shows it.
	private View toastView;
	private TextView tvJbNum;
	private LinearLayout llayoutNoComment;

	// 写评论部分
	private View popWriteComment;
	private PopupWindow mPopWindowWriteComment;
	private EditText etWriteComment;
	private TextView tvSendComment;
	
	// Result of the last successful post; the handler's message 0 reads it to decide whether
	// points were earned.
	private SharePoints mSharePoints;

	// 回复评论部分
	private View popReplyComment;
	private PopupWindow mPopWindowReplyComment;
	private TextView tvReplyComment;
	private TextView tvReplyDelete;
	// Index into mListCommentsBeans of the comment being replied to, or -1 for a new top-level
	// comment. The item click and the write button set it, and Send reads it.
	private int mPosition = -1;
	
	private OkHttpHelper mOkHttpHelper;

	// Message 0 shows the coin toast after a post, message 1 redraws the list, and any other what
	// is ignored.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The reward shows only when the server returned a points record with a non-zero
				// value; for example, 5 points give the text 金币数量＋5. The app-wide last-post time
				// is stamped only here, so the 30 s gap on Send counts from a rewarded post.
				if(mSharePoints != null && mSharePoints.getPoints() != 0){
					MyData.TCAgentAndMobclickAgent(mContext, "评论", "标题", articlesBean.slug);
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toastView);
					toast.show();
					BaseApplication.mLastCurrentTimeMillis = System.currentTimeMillis();
				}
				break;
			case 1:
				// Sent 500 ms after a successful load in initDatas, so the list is redrawn a
				// second time after the first notify.
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 面板初始化
	 */
	private void initPops() {
		// 创建写评论PopupWindow
		popWriteComment = LayoutInflater.from(mContext).inflate(
				R.layout.pop_comment_detail_write_comment, null);
		etWriteComment = (EditText) popWriteComment.findViewById(R.id.et_pop_comment_detail_write_comment); 
		tvSendComment = (TextView) popWriteComment
				.findViewById(R.id.tv_pop_comment_detail_write_comment_send);
		// Both popups fill the screen and are focusable, so the EditText can take keyboard input
		// and the popup's root view covers the whole window.
		mPopWindowWriteComment = new PopupWindow(popWriteComment,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// An empty background drawable is set because, on older platform versions, a PopupWindow
		// without one ignores outside touches and the back key.
		mPopWindowWriteComment.setBackgroundDrawable(new BitmapDrawable());
		mPopWindowWriteComment.setOutsideTouchable(true);
		mPopWindowWriteComment.setTouchable(true);
		// Resizes the popup when the keyboard appears, so the send bar moves up above it.
		mPopWindowWriteComment
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 创建回复评论PopupWindow
		popReplyComment = LayoutInflater.from(mContext).inflate(
				R.layout.pop_comment_detail_reply, null);
		tvReplyComment = (TextView) popReplyComment
				.findViewById(R.id.tv_pop_comment_detail_reply_text);
		tvReplyDelete = (TextView) popReplyComment
				.findViewById(R.id.tv_pop_comment_detail_reply_delete);
		mPopWindowReplyComment = new PopupWindow(popReplyComment,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopWindowReplyComment.setBackgroundDrawable(new BitmapDrawable());
		mPopWindowReplyComment.setOutsideTouchable(true);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		llayoutNoComment = (LinearLayout) findViewById(R.id.llayout_no_comment);
		toastView = LayoutInflater.from(mContext).inflate(
				R.layout.toast_jb, null);
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_tab_back);
		tvTabTitle = (TextView) findViewById(R.id.tv_include_tab_title);
		tvTabTitle.setText("评论");
		//评论列表
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_activity_commentdetail);
		// Paging is off: pull-up loading is disabled and no more data is reported, so the list
		// only reloads in full through pull-down.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mPullToRefreshListView.setHasMoreData(false);
		mListView = mPullToRefreshListView.getRefreshableView();
		//设置适配器
		mAdapter = new CommentDetailAdapter2(mListCommentsBeans, mContext);
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);
		mListView.setDividerHeight(0);
		//去评论
		tvWriteComment = (TextView) findViewById(R.id.tv_include_include_commentdetail_buttom_tab_write_comment);
	}

	/**
	 * 设置事件监听
	 */
	private void initEvents() {
		// Reply action in the reply popup: it closes that popup and opens the write popup for the
		// current mPosition, or sends the user to login first.
		tvReplyComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopWindowReplyComment.isShowing()) {
					mPopWindowReplyComment.dismiss();
				}
				if (!BaseApplication.getUserLoginStatues(mContext)) {
					Intent intent = new Intent(CommentDetailActivity2.this, LoginActivity.class);
					startActivity(intent);
				} else {
					mPopWindowWriteComment.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					// Posting the keyboard toggle, even with no delay, runs it after this click
					// has finished and the popup is shown. A show flag of 0 with HIDE_NOT_ALWAYS
					// toggles the soft keyboard, which opens it when it is hidden.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							}
							imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 0);
				}
			}
		});
		tvReplyDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses mPosition as the row to delete.
				deleteComment(mPosition);
			}
		});
		
		// Taps that reach the popup's full-screen root, rather than one of its inner views, close
		// it.
		popWriteComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mPopWindowWriteComment.isShowing()){
					mPopWindowWriteComment.dismiss();
				}
			}
		});
		popReplyComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mPopWindowReplyComment.isShowing()){
					mPopWindowReplyComment.dismiss();
				}
			}
		});
		
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads nothing; both indicators are completed at once so the footer does
				// not stay in its loading state.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
			}
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down refetches the whole list.
				initDatas();
			}
		});
		rlayoutBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvWriteComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting to -1 makes Send post a top-level comment instead of a reply to a row
				// tapped earlier.
				mPosition = -1;
				if (!BaseApplication.getUserLoginStatues(mContext)) {
					Intent intent = new Intent(CommentDetailActivity2.this, LoginActivity.class);
					startActivity(intent);
				} else {
					etWriteComment.setHint("优质评论将展示给大家");
					mPopWindowWriteComment.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (imm == null) {
								imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							}
							imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 0);
				}
			}
		});
		tvSendComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order: login, at least 3 characters ("ab" is rejected),
				// at least 30000 ms since the last rewarded post, and fewer than 3 comments by
				// this uid already in the loaded list.
				if (BaseApplication.account != null && BaseApplication.account.isLogin) {
					if(etWriteComment.getText().toString().length() < 3){
						Toast.makeText(mContext, "文字限制3个文字", Toast.LENGTH_SHORT).show();
					} else {
						// Example: a rewarded post at time t blocks sending until t + 30000 ms, so
						// a tap at t + 20000 shows this toast instead.
						if(System.currentTimeMillis() - BaseApplication.mLastCurrentTimeMillis < 30000){
							Toast.makeText(mContext, "评论的事件间隔太短", Toast.LENGTH_SHORT).show();
						} else {
							int count = 0;
							for (int i = 0; i < mListCommentsBeans.size(); i++) {
								if(BaseApplication.account.uid.equals(mListCommentsBeans.get(i).uid)){
									count++;
								}
							}
							// count is the number of loaded comments whose uid equals the user's.
							// With 3 the post is refused and with 2 it goes through, so a user
							// ends with at most 3.
							if(count > 2){
								Toast.makeText(mContext, "同一片文章评论不能超过3条", Toast.LENGTH_SHORT).show();
							} else {
								//给自己或者别人评论
								if (mPosition == -1) {
									replyCommentBySelf(); // 回复自己
								} else {
									replyCommnetByOther(); // 回复他人
								}
							}
						}
					}
					
				} else {
					Intent intent = new Intent(CommentDetailActivity2.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions inside the loaded list are handled; taps on any other row are
				// ignored.
				if (position >= 0 && position < mListCommentsBeans.size()&& mListCommentsBeans.size() > 0) {
					mPosition = position;
					if (!BaseApplication.getUserLoginStatues(mContext)) {
						Intent intent = new Intent(CommentDetailActivity2.this, LoginActivity.class);
						startActivity(intent);
					} else {
						// The hint names the author of the tapped comment, and replyCommnetByOther
						// prepends the same prefix to the text it sends.
						etWriteComment.setHint("回复@"+ mListCommentsBeans.get(mPosition).user.display_name+ "：");
						mPopWindowWriteComment.showAtLocation(parentView,Gravity.BOTTOM, 0, 0);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (imm == null) {
									imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								}
								imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}, 0);
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The delete dialog opens only when a logged-in user long-presses a comment whose
				// uid matches their own; the load footer below the comments is no comment.
				if (BaseApplication.getUserLoginStatues(mContext) && position < mListCommentsBeans.size()) {
					if(mListCommentsBeans.get(position).uid != null
							&& mListCommentsBeans.get(position).uid.equals(BaseApplication.account.uid)){
						showDialogView(position);
					}
				}
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
	}

	/**
	 * 初始化数据，向服务器端请求评论列表
	 */
	private void initDatas() {
		// The _ query parameter carries the current time, so each request URL differs from the
		// last.
		mOkHttpHelper.get(UrlUtils.all_url + articlesBean.id+ "/comments?_=" + System.currentTimeMillis(), new BaseCallBack() {
			@Override
            public void onRequestBefore(Request request) {}
            @Override
            public void onSuccess(Response response, String data) {
                Log.i("123", "data = " + data);
                // A response is used only when it is non-empty and contains the text comments. The
                // list is then replaced in place, both indicators are closed, and the empty-state
                // view is shown when zero comments come back.
                if(!TextUtils.isEmpty(data) && data.contains("comments")){
                	Gson gson = new Gson();
    				CommentsResultBean commentsResultBean = gson.fromJson(data, CommentsResultBean.class);
    				mListCommentsBeans.clear();
    				mListCommentsBeans.addAll(commentsResultBean.comments);
    				mAdapter.notifyDataSetChanged();
    				mPullToRefreshListView.onPullDownRefreshComplete();
    				mPullToRefreshListView.onPullUpRefreshComplete();
    				if(commentsResultBean.comments.size() == 0){
    					llayoutNoComment.setVisibility(View.VISIBLE);
    				} else{
    					llayoutNoComment.setVisibility(View.GONE);
    				}
    				mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(Request request, IOException e) {
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
	}

	/**
	 * 回复自己
	 */
	private void replyCommentBySelf() {
		// The text is captured and the field cleared before the request, so onError and onFailure
		// have to put the text back.
		final String commentInfo = etWriteComment.getText().toString();
		etWriteComment.setText("");
		if (mPopWindowWriteComment.isShowing()) {
			mPopWindowWriteComment.dismiss();
		}
		// Empty text sends nothing, but the popup has already been dismissed.
		if (!TextUtils.isEmpty(commentInfo)) {
			BaseApplication.closeBoard(mContext);
			// The request body is a JSON object with a single text field.
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("text", commentInfo);
			HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
			// Every comment request sends the user's access token in this header, prefixed with
			// "MINENEX-TOKEN ".
			mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
			mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/comments?version=3.4", hashMap, mHashMapHeader, new BaseCallBack() {
				@Override
                public void onRequestBefore(Request request) {}
                @Override
                public void onSuccess(Response response, String data) {
                    Log.i("123", "data = " + data);
                    Gson gson = new Gson();
                    // The response is parsed as a points record. The list is then reloaded so the
                    // new comment appears, analytics events are logged with title, user name and
                    // text, and message 0 shows any reward.
                    mSharePoints = gson.fromJson(data, SharePoints.class);
                    initDatas();
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("标题", articlesBean.title);
                    hashMap.put("用户名", BaseApplication.account.display_name);
                    hashMap.put("评论内容", commentInfo);
                    MobclickAgent.onEvent(mContext, "评论", hashMap);
                    TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                    TalkingData.setTalkingComments(mContext, "Comments", 
                    										 "评论", 
                    										 BaseApplication.account.uid, 
                    										 articlesBean.id, 
                    										 articlesBean.title, 
                    										 commentInfo);
                    mHandler.sendEmptyMessage(0);
                }
                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    // Restores the captured text so the user can retry without retyping.
                    etWriteComment.setText(commentInfo);
                    Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onFailure(Request request, IOException e) {
                    etWriteComment.setText(commentInfo);
                    Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                }
            });
			
		}
	}

	/**
	 * 回复他人
	 */
	private void replyCommnetByOther() {
		final String commentInfo = etWriteComment.getText().toString();
		etWriteComment.setText("");
		if (mPopWindowWriteComment.isShowing()) {
			mPopWindowWriteComment.dismiss();
		}
		if (!TextUtils.isEmpty(commentInfo)) {
			BaseApplication.closeBoard(mContext);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// Example: replying "ok" to a comment whose author's display_name is name gives the
			// text 回复@name：ok.
			hashMap.put("text", "回复@" + mListCommentsBeans.get(mPosition).user.display_name + "：" + commentInfo);
			HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
			mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
			mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + articlesBean.id + "/comments?version=3.4", hashMap, mHashMapHeader, new BaseCallBack() {
				@Override
                public void onRequestBefore(Request request) {}
                @Override
                public void onSuccess(Response response, String data) {
                    Log.i("123", "data = " + data);
                    Gson gson = new Gson();
                    // Success handling matches replyCommentBySelf; only the sent text differs.
                    mSharePoints = gson.fromJson(data, SharePoints.class);
                    initDatas();
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("标题", articlesBean.title);
                    hashMap.put("用户名", BaseApplication.account.display_name);
                    hashMap.put("评论内容", commentInfo);
                    MobclickAgent.onEvent(mContext, "评论", hashMap);
                    TCAgent.onEvent(mContext, "评论", "评论", hashMap);
                    TalkingData.setTalkingComments(mContext, "Comments", 
							 									"评论", 
							 									BaseApplication.account.uid, 
							 									articlesBean.id, 
							 									articlesBean.title, 
							 									commentInfo);
                    mHandler.sendEmptyMessage(0);
                }

		@Override
		public void onError(Response response, int errorCode, Exception e) {
			etWriteComment.setText(commentInfo);
			Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Request request, IOException e) {
			etWriteComment.setText(commentInfo);
			Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
		}
	});
		}
	}

	/**
	 * 删除评论
	 * 
	 * @param position
	 */
	private void deleteComment(int position) {
		if(mPopWindowReplyComment.isShowing()){
			mPopWindowReplyComment.dismiss();
		}
		HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
		mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
		// The path is built from the row's id, then /comments/, then the comment's _id.$id. A
		// success reloads the whole list, and errors are dropped without any message.
		mOkHttpHelper.deleteJsonAndHeader(UrlUtils.all_url + mListCommentsBeans.get(position).id+ "/comments/"+ mListCommentsBeans.get(position)._id.$id, null
				, mHashMapHeader, new BaseCallBack() {
			@Override
            public void onRequestBefore(Request request) {}
            @Override
            public void onSuccess(Response response, String data) {
            	initDatas();
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {}
            @Override
            public void onFailure(Request request, IOException e) {}
        });
	}

	/**
	 * 删除自己的评论的dialog
	 * 
	 * @param position
	 */
	private void showDialogView(final int position) {
		// Unlike deleteComment, a success here removes the captured bean from the local list and
		// redraws without a refetch; errors are silent.
		final CommentsBean comment = mListCommentsBeans.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定要删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
				mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
				// The comment is captured when the dialog opens, and that entry is the one
				// removed.
				mOkHttpHelper.deleteJsonAndHeader(UrlUtils.all_url + comment.id+ "/comments/"+ comment._id.$id, null, mHashMapHeader, new BaseCallBack() {
						@Override
	                    public void onRequestBefore(Request request) {}
	                    @Override
	                    public void onSuccess(Response response, String data) {
	                    	mListCommentsBeans.remove(comment);
	        				mAdapter.notifyDataSetChanged();
	                    }
	                    @Override
	                    public void onError(Response response, int errorCode, Exception e) {}
	                    @Override
	                    public void onFailure(Request request, IOException e) {}
	                });
					// The dialog closes right after the request is sent, without waiting for its
					// result.
					dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mContext = this;
    	// Inflating the root here keeps a reference in parentView, which the popups use as their
    	// anchor.
    	parentView = (LayoutInflater.from(mContext).inflate(R.layout.activity_commentdetail, null));
    	mOkHttpHelper = OkHttpHelper.getInstance();
        setContentView(parentView);
        Intent intent = getIntent();
		// The starting intent must carry a Serializable ArticlesBean under the key item; its id,
		// title and slug are used throughout.
		articlesBean = (ArticlesBean) intent.getExtras().getSerializable("item");
        // Order matters: initEvents attaches listeners to the views and popups made by the two
        // calls before it, and initDatas needs the adapter and the helper.
        initViews();
        initPops();
        initEvents();
        initDatas();
    }
}
