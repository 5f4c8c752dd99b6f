/*
 * Shows one comment on an article, with the replies to it, and lets the user like the comment,
 * delete it or delete a reply. onCreate reads the comment and article beans from the intent, fills
 * the header view, wires listeners and calls initDatas, which fetches the replies into
 * mlistReplies. mlistReplies is the same list the adapter displays, so it is refilled in place and
 * the adapter is notified. Network callbacks post the like and reply counts through mhandler,
 * which updates the header. Leaving by back or after deleting the comment sets result 200 for the
 * caller.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.minenex.app.R;
import com.minenex.minenex.adpter.CommentDetailAdapter;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.bean.Replies;
import com.minenex.minenex.bean.RepliesBean;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak", "ClickableViewAccessibility" })
public class CommentDetailActivity extends Activity 
implements View.OnLayoutChangeListener, CommentDetailAdapter.ComentDetailAdapterInterface {

	private Context mContext;
	private ListView mListView;
	private CommentDetailAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	//评论对象
	private CommentsBean mCommentsBean;
	//文章对象
	private ArticlesBean articlesBean;
	//网络请求帮助类
	private OkHttpHelper mOkHttpHelper;
	//评论的headview
	private CircleImageView mCivHeader;
	private TextView mtvName;
	private TextView mtvTime;
	private TextView mtvContent;
	private CheckBox mcbLikes;
	private TextView mtvCommentNum;
	private TextView mtvLikeNum;
	private TextView mtvHotComment;

	private TextView mtvTitle;
	private ImageView mivImg;

	private RelativeLayout mralyoutDelete;

	private RelativeLayout rlayoutBack;

	private PopupWindow mpopopReply;
	private View popReply;
	private TextView mtvDelete;
	// Owned here and passed to CommentDetailAdapter, so every change must be followed by
	// notifyDataSetChanged.
	List<Replies> mlistReplies = new ArrayList<>();
	// Index into mlistReplies of the reply last tapped; -1 means none, and it is reset when the
	// keyboard closes.
	private int position = -1;
	private View mHeaderView;
	private View toastView;
	private TextView tvJbNum;
	// Guest likes are recorded in the "like" file and logged-in likes in "like_login", keyed also
	// by uid.
	private SharedPreferences prefs;
	private SharedPreferences prefslogin;
	private SharePoints sharePoints;
	// what 0 refreshes replies and shows the coin toast when points are non-zero; 1 refreshes the
	// header counts after replies load; 2 marks the comment as liked with the new count in arg1.
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					BaseApplication.closeBoard(mContext);
					initDatas();
					if (sharePoints.getPoints()!=0) {
						tvJbNum.setText("金币数量＋"+sharePoints.getPoints());
						Toast toast = new Toast(CommentDetailActivity.this);		
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(toastView);
						toast.show();
					}
					break;
				case 1:
					// The reply count is the size of the loaded list, not a server total.
					mtvCommentNum.setText(mlistReplies.size()+"");
					mtvLikeNum.setText(mCommentsBean.likes);
					// The hot-comment label is shown only when at least one reply exists.
					if (mlistReplies.size()>0) {
						mtvHotComment.setVisibility(View.VISIBLE);
					}else {
						mtvHotComment.setVisibility(View.GONE);
					}
					break;
				case 2:
					mtvLikeNum.setText(msg.arg1+"");
					// Selected and disabled together, so the like box cannot be used again.
					mcbLikes.setSelected(true);
					mcbLikes.setEnabled(false);
					break;
			}
		};
	};
	private int keyHeight = 0;//软键盘弹出的判断阀值
	private int screenHeight = 0;
	private View parentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = CommentDetailActivity.this;
		parentView = LayoutInflater.from(mContext).inflate(R.layout.activity_commentdetail, null);
		setContentView(parentView);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mCommentsBean = (CommentsBean) bundle.getSerializable("comment");
		articlesBean = (ArticlesBean) bundle.getSerializable("item");
		//获取屏幕高度
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		//阀值设置为屏幕高度的1/3
		keyHeight = screenHeight/3;

		// Layout changes of the root view are how keyboard closing is detected, in onLayoutChange.
		parentView.addOnLayoutChangeListener(CommentDetailActivity.this);
		mOkHttpHelper = OkHttpHelper.getInstance();
		// Inflated before initViews, which looks up the header widgets inside this view.
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.activity_commentdetail_head, null);
		prefs = mContext.getSharedPreferences("like", Context.MODE_PRIVATE);
		prefslogin = mContext.getSharedPreferences("like_login", Context.MODE_PRIVATE);
		// initViews must run first: initDataToViews and initEvents use its widgets, and initPop
		// needs popReply inflated there.
		initViews();
		initDataToViews();
		initEvents();
		initDatas();
		initPop();
	}
	private void initPop() {
		// Full-screen popup holding the delete-comment action.
		mpopopReply = new PopupWindow(popReply, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A background drawable is set so that outside touches reach the PopupWindow and dismiss
		// it.
		mpopopReply.setBackgroundDrawable(new BitmapDrawable());
		mpopopReply.setOutsideTouchable(true);

	}
	private void closePopupWindow(){
		if(mpopopReply != null && mpopopReply.isShowing()){
			mpopopReply.dismiss();	
      }
	}

	private void initViews() {

        // Coin toast layout, shown by handler message 0.
        toastView = LayoutInflater.from(mContext).inflate(R.layout.toast_jb, null);
        tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
        popReply = LayoutInflater.from(mContext).inflate(R.layout.pop_comment, null);
		mtvDelete = (TextView) popReply.findViewById(R.id.tv_pop_comment_reply);
		rlayoutBack = (RelativeLayout) findViewById(R.id.rlayout_include_detail_back);
		mCivHeader = (CircleImageView) mHeaderView.findViewById(R.id.civ_activity_commentdetail_header);
		mtvName = (TextView) mHeaderView.findViewById(R.id.tv_activity_commentdetail_name);
		mtvTime = (TextView) mHeaderView.findViewById(R.id.tv_activity_commentdetail_time);
		mtvContent = (TextView) mHeaderView.findViewById(R.id.tv_activity_commentdetail_context);
		mcbLikes = (CheckBox) mHeaderView.findViewById(R.id.cb_activity_commentdetail_head_likes);
		mtvCommentNum = (TextView) mHeaderView.findViewById(R.id.tv_activity_commentdetail_head_comment_num);
		mtvLikeNum = (TextView) mHeaderView.findViewById(R.id.tv_activity_commentdetail_head_like_num);
		mralyoutDelete = (RelativeLayout) mHeaderView.findViewById(R.id.ralyout_activity_commentdetail_head_delete);
		mtvHotComment = (TextView) mHeaderView.findViewById(R.id.tv_activity_commentdetail_head_hotcomment);
		mtvTitle = (TextView) mHeaderView.findViewById(R.id.tv_activity_commentdetail_head_title);
		mivImg = (ImageView) mHeaderView.findViewById(R.id.iv_activity_commentdetail_head_img);
		// The delete area stays hidden unless the user is logged in and the comment's uid equals
		// the account uid.
		if (mCommentsBean.uid!=null&&BaseApplication.account.isLogin) {
			if (mCommentsBean.uid.equals(BaseApplication.account.uid)) {
				mralyoutDelete.setVisibility(View.VISIBLE);
			}
		}
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_activity_commentdetail);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The header is added before setAdapter, so it is the first row of the list.
		mListView.addHeaderView(mHeaderView);
		mAdapter = new CommentDetailAdapter(mlistReplies, mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setWoArticleAdapterInterface(CommentDetailActivity.this);
	}
	private void initDatas() {
		// The list is emptied when a response arrives, and replies from it are appended.
		// The timestamp query parameter makes each request URL distinct, so a cached reply list is
		// not reused.
		mOkHttpHelper.get(UrlUtils.all_url+articlesBean.id+"/comments/"+mCommentsBean._id.$id+"/replies"+"?_="+System.currentTimeMillis(), new BaseCallBack() {
			
			@Override
			public void onSuccess(Response response, String data) {
				// The list is cleared even when the body holds no replies, so an empty response
				// leaves an empty list.
				mlistReplies.clear();
				mAdapter.notifyDataSetChanged();
				if (!TextUtils.isEmpty(data)) {
					// Bodies without the text "replies" are not parsed, and the header counts are
					// left as they were.
					if (data.contains("replies")) {
						Gson gson = new Gson();
						RepliesBean repliesBean = gson.fromJson(data, RepliesBean.class);
						mlistReplies.addAll(repliesBean.replies);
						mAdapter.notifyDataSetChanged();
						mhandler.sendEmptyMessage(1);
					}
				}
			}
			
			@Override
			public void onRequestBefore(Request request) {
				
			}
			@Override
			public void onFailure(Request response, IOException exception) {
				
			}
			@Override
			public void onError(Response response, int errorCode, Exception exception) {
				
			}
		});	
	}
	@SuppressLint("SimpleDateFormat") private void initDataToViews() {
		mtvName.setText(mCommentsBean.user.display_name);
		mtvContent.setText(mCommentsBean.text);
		Glide.with(mContext).load(mCommentsBean.user.avatar)
		.error(R.drawable.f_header).placeholder(R.drawable.f_header)
		.into(mCivHeader);
		mtvTitle.setText(articlesBean.slug);
		// The article thumbnail is preferred; otherwise the first section's image is used; if
		// neither path exists no image is loaded.
		if (articlesBean.thumbnail!=null&&articlesBean.thumbnail.path!=null) {
			Glide.with(mContext).load(articlesBean.thumbnail.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).into(mivImg);
		}else if (articlesBean.sections!=null&&articlesBean.sections.size()>0&&articlesBean.sections.get(0).media!=null&&articlesBean.sections.get(0).media.image!=null&&articlesBean.sections.get(0).media.image.path!=null) {
			Glide.with(mContext).load(articlesBean.sections.get(0).media.image.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).into(mivImg);
		}
		//将评论时间转换为相对时间显示
		String date = mCommentsBean.at;
		Date df = null;
		CharSequence str = null;

		try {
			// The "+" offset is rewritten for the Z pattern, so a suffix "+08:00" becomes
			// "GMT+08:00", which SimpleDateFormat reads as a general time zone.
			df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(date.replace("+", "GMT+"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.format(df);
			// Zero resolutions and transition time give a relative phrase followed by a comma and
			// the time.
			str = DateUtils.getRelativeDateTimeString(this,df.getTime(),0,0,0);

		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the raw timestamp string is shown instead.
			str = date;
		}
		// Splits on a full-width or ASCII comma and keeps only the part before it, dropping the
		// clock time of the relative string.
		String[] aa = ((String) str).split("[，,]");
		
		mtvTime.setText(" "+aa[0]);
		   //登录状态下如果该评论点过赞，点赞按钮置为已点赞
        if (BaseApplication.account.isLogin) {
			// A like stored for this article, uid and comment id shows the box as already liked
			// and disabled.
			if (MyData.getSharedPreferenceLikeLogin(prefslogin,mCommentsBean.id,BaseApplication.account.uid,mCommentsBean._id.$id)) {
                mcbLikes.setSelected(true);
                mcbLikes.setEnabled(false);
            }
        }else {
            //未登录状态下如果有，该评论点过赞
            if (MyData.getSharedPreferenceLike(prefs,mCommentsBean.id, mCommentsBean._id.$id)) {
                mcbLikes.setSelected(true);
                mcbLikes.setEnabled(false);
            }
        }
	}
	private void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//如果点击回复没有登陆跳转到登录界面
				if (!BaseApplication.getUserLoginStatues(mContext)) {
					Intent intent = new Intent(mContext,LoginActivity.class);
					startActivity(intent);
				}
				// The first two list positions are not replies; position 2 maps to reply 0 and
				// positions 0 and 1 return here.
				int i = position-2;
				if (i < 0) {
					return;
				}
				Log.i("123", "position = "+i);
				CommentDetailActivity.this.position = i;
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				// Splits the reply text on the "//@" marker and joins every segment except the
				// last.
				String[] text = mlistReplies.get(i).text.split("//@");
				StringBuffer sb = new StringBuffer();
				for (int i2 = 0; i2 < text.length; i2++) {
					if (i2+1<text.length) {
						sb.append(text[i2]);
					}
				}
			}
		});
		popReply.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup closes it; returning false leaves the event unconsumed.
				closePopupWindow();
				return false;
			}
		});
		
		mtvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				// The delete request carries the account access token in the X-Authorization
				// header.
				mHashMap.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
				// DELETE is sent to the comment's URL built from its article id and comment id.
				mOkHttpHelper.deleteJsonAndHeader(UrlUtils.all_url+mCommentsBean.id+"/comments/"+mCommentsBean._id.$id, null, mHashMap, new BaseCallBack() {
					
					@Override
					public void onSuccess(Response response, String data) {
						// A stored like for the deleted comment is cleared so it does not linger
						// in preferences.
						if (MyData.getSharedPreferenceLikeLogin(prefslogin,mCommentsBean.id,BaseApplication.account.uid,mCommentsBean._id.$id)) {
							MyData.setSharedPreferencesLikeLoginFalse(prefslogin, mCommentsBean.id, BaseApplication.account.uid, mCommentsBean._id.$id);
						}
						// Result 200 is returned on leaving, as in onKeyDown.
						setResult(200);
						finish();	
					}
					@Override
					public void onRequestBefore(Request request) {
						
					}
					@Override
					public void onFailure(Request response, IOException exception) {
						
					}
					@Override
					public void onError(Response response, int errorCode,Exception exception) {
						
					}
				});
				
			}
		});
		mralyoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown only when not already showing, so repeated taps open one popup.
				if (mpopopReply!=null&&!mpopopReply.isShowing()) {
					mpopopReply.showAtLocation(parentView, Gravity.CENTER, 0, 0);
				}
			}
		});
		mcbLikes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Only checking sends a like; unchecking after a failure triggers this listener
				// with false and does nothing.
				if (isChecked) {
					mOkHttpHelper.postJson(UrlUtils.all_url+mCommentsBean.id+"/comments/"+mCommentsBean._id.$id+"/likes", null, new BaseCallBack() {	
						@Override
						public void onSuccess(Response response, String data) {
							//点赞成功 将点过赞的评论保存在本地
							if (BaseApplication.account.isLogin) {
								MyData.setSharedPreferencesLikeLogin(prefslogin, mCommentsBean.id,BaseApplication.account.uid,mCommentsBean._id.$id);
							}else {
								MyData.setSharedPreferencesLike(prefs,mCommentsBean.id,mCommentsBean._id.$id);
							}
							// likes is a numeric string; "5" becomes "6", and the new value is
							// sent as arg1 to handler message 2.
							mCommentsBean.likes = (Integer.parseInt(mCommentsBean.likes)+1)+"";
							Message msg = new Message();
							msg.arg1 = Integer.parseInt(mCommentsBean.likes);
							msg.what = 2;
							mhandler.sendMessage(msg);
						}
						
						@Override
						public void onRequestBefore(Request request) {
							
						}
						@Override
						public void onFailure(Request response, IOException exception) {
							// A failed like unchecks the box so it can be pressed again.
							mcbLikes.setChecked(false);
						}
						@Override
						public void onError(Response response, int errorCode,Exception exception) {
							mcbLikes.setChecked(false);
						}
					});		
				}
		 		
			}
		});
	}
	@Override
	public void onLayoutChange(View v, int left, int top, int right,int bottom, int oldLeft, int oldTop, int oldRight,int oldBottom) {
        // A change no larger than keyHeight is ignored; only growth of the bottom edge by more
        // than it, such as 700 pixels against a 640 threshold, counts as the keyboard closing.
        if (oldBottom != 0 && bottom != 0 && (Math.abs(oldBottom - bottom) <= keyHeight)){
        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)){
        	// With the keyboard gone, no reply is the target any longer.
        	position = -1;
        }	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always finishes with result 200; the event is still passed to super afterwards.
			setResult(200);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void getData(int position) {
		showDialogView(position);		
	}
	private void showDialogView(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定要删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
				// The reply's own article id and comment id form the URL, and the same token
				// header as comment deletion is sent.
				mOkHttpHelper.deleteJsonAndHeader(UrlUtils.all_url+mlistReplies.get(position).id+"/comments/"+mlistReplies.get(position)._id.$id, null, mHashMap, new BaseCallBack() {
					@Override
					public void onSuccess(Response response, String data) {
						// On success the replies are fetched again, which also updates the header
						// counts.
						initDatas();
					}
					@Override
					public void onRequestBefore(Request request) {	
					}
					@Override
					public void onFailure(Request response, IOException exception) {		
					}
					@Override
					public void onError(Response response, int errorCode, Exception exception) {					
					}
				});
				// The dialog closes at once, without waiting for the request.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		builder.create().show();		
	}   

}
