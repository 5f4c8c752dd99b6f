/*
 * Binds a list of comment beans to recycled rows that show the author's name, avatar, relative
 * time and text, an optional quoted parent comment, and a like count with a like checkbox. Whether
 * a comment is already liked is read from one of two SharedPreferences stores, chosen by login
 * state. A liked row shows its checkbox selected and disabled. Checking the box while logged in
 * posts to that comment's likes URL with a token header. On success the like is recorded, the
 * bean's count string is incremented and the list is redrawn; on failure or error the box is
 * unchecked.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ListActivityCommentAdapter extends BaseAdapter {
	/**
	 * Backing list read by getCount, getItem and getView. A successful like increments the count
	 * on the bean itself, so the new number survives row recycling.
	 */
	private List<CommentsBean> listCommentsBeans;
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Like store used when no account is logged in, queried by the article id and the comment's
	 * _id.$id.
	 */
	private SharedPreferences prefs;
	/**
	 * Like store used when logged in; its lookups also take the account uid, so likes are kept
	 * apart per user.
	 */
	private SharedPreferences prefslogin;
	// 创建okhttp帮助类
	private OkHttpHelper mOkHttpHelper;

	/**
	 * Keeps the caller's list reference instead of copying it, then redraws every visible row.
	 */
	public void setList(List<CommentsBean> listCommentsBeans) {
		this.listCommentsBeans = listCommentsBeans;
		notifyDataSetChanged();
	}

	public ListActivityCommentAdapter(List<CommentsBean> listCommentsBeans,Context context) {
		this.listCommentsBeans = listCommentsBeans;
		this.context = context;
		mImageLoader = BaseApplication.initImageLoad(context);
		// The header drawable is the placeholder while loading, for an empty URI and on load
		// failure; avatars are cached both in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showStubImage(com.minenex.app.R.drawable.f_header).showImageForEmptyUri(com.minenex.app.R.drawable.f_header).showImageOnFail(com.minenex.app.R.drawable.f_header).cacheInMemory(true).cacheOnDisc(true).build();
		mOkHttpHelper =OkHttpHelper.getInstance();
		prefs = context.getSharedPreferences("like", Context.MODE_PRIVATE);
		prefslogin=context.getSharedPreferences("like_login",Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return listCommentsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return listCommentsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates and builds a holder only when there is no recycled row; otherwise the holder is
		// read back from the view's tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(com.minenex.app.R.layout.activity_list_comment,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(listCommentsBeans.get(position).user.display_name);
		viewHolder.tvContent.setText(listCommentsBeans.get(position).text);
		// A recycled row may have had its reply block hidden or filled for another comment, so
		// both branches set visibility explicitly.
		if (listCommentsBeans.get(position).inReplyTo==null) {
			viewHolder.reply_linealy.setVisibility(View.GONE);
		}else {
			viewHolder.reply_linealy.setVisibility(View.VISIBLE);
			viewHolder.reply_content.setText(listCommentsBeans.get(position).inReplyTo.user.display_name+" : "+listCommentsBeans.get(position).inReplyTo.text);
		}

		// A count of "0" shows as blank text and any other string is shown as is, so "3" displays
		// "3"; likes must be non-null for equals to run.
		if (listCommentsBeans.get(position).likes.equals("0")) {
			viewHolder.tvLikeNum.setText("");
		} else {
			viewHolder.tvLikeNum.setText(listCommentsBeans.get(position).likes);
		}
		mImageLoader.displayImage(listCommentsBeans.get(position).user.avatar, viewHolder.ivHeader, mOptions);
		String date = listCommentsBeans.get(position).at;
		viewHolder.tvTime.setText(BaseApplication.getTime(date,context));

		// Login state picks the store. Each not-liked branch resets checked, selected and enabled,
		// because a recycled row may still carry the disabled state of another comment.
		if (BaseApplication.account.isLogin) {
			if (MyData.getSharedPreferenceLikeLogin(prefslogin,listCommentsBeans.get(position).id,BaseApplication.account.uid, listCommentsBeans.get(position)._id.$id)) {
				Log.i("123", "position1 = " + position);
				viewHolder.cbLikes.setSelected(true);
				viewHolder.cbLikes.setEnabled(false);
			} else {
				viewHolder.cbLikes.setChecked(false);
				viewHolder.cbLikes.setSelected(false);
				viewHolder.cbLikes.setEnabled(true);
			}
		} else {
			if (MyData.getSharedPreferenceLike(prefs,listCommentsBeans.get(position).id, listCommentsBeans.get(position)._id.$id)) {
				Log.i("123", "position2 = " + position);
				viewHolder.cbLikes.setSelected(true);
				viewHolder.cbLikes.setEnabled(false);
			} else {
				viewHolder.cbLikes.setChecked(false);
				viewHolder.cbLikes.setSelected(false);
				viewHolder.cbLikes.setEnabled(true);
			}
		}
		// Final copy of the holder, so the anonymous callbacks below can reach this row's views.
		final ViewHolder holder=viewHolder;
		// A new listener is set on every bind so that it captures this row's position. It reacts
		// only to checking; the setChecked(false) calls during binding and on failure send no
		// request.
		viewHolder.cbLikes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					HashMap<String,String> mHashMap=new HashMap<>();
					// The token is sent as "MINENEX-TOKEN " plus the access token. The URL is
					// all_url + article id + "/comments/" + comment _id + "/likes", posted with no
					// body.
					if (BaseApplication.account.isLogin) {
						mHashMap.put("X-Authorization", "MINENEX-TOKEN "+BaseApplication.account.access_token);
						mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url+listCommentsBeans.get(position).id+"/comments/"+listCommentsBeans.get(position)._id.$id+"/likes", null, mHashMap, new BaseCallBack() {

							@Override
							public void onRequestBefore(Request request) {

							}

							@Override
							public void onSuccess(Response response, String back) {
								// Writes the like to whichever store matches the current login
								// state, so the next bind finds it and shows the box as selected.
								if (BaseApplication.account.isLogin) {
									MyData.setSharedPreferencesLikeLogin(prefslogin, listCommentsBeans.get(position).id,BaseApplication.account.uid, listCommentsBeans.get(position)._id.$id);
								} else {
									MyData.setSharedPreferencesLike(prefs,listCommentsBeans.get(position).id, listCommentsBeans.get(position)._id.$id);
								}
								// The count string is parsed, incremented and stored back as a
								// string, so "4" becomes "5"; a non-numeric string would make
								// parseInt throw.
								listCommentsBeans.get(position).likes=""+(Integer.parseInt(listCommentsBeans.get(position).likes)+1);
								dosomeConfirm(holder,Integer.parseInt(listCommentsBeans.get(position).likes));
							}

							@Override
							public void onFailure(Request response, IOException e) {
								// Unchecking reverts the visual state. The listener sees isChecked
								// false and does nothing, so no retry loop starts.
								holder.cbLikes.setChecked(false);
							}

							@Override
							public void onError(Response response, int errorCode, Exception e) {
								holder.cbLikes.setChecked(false);
							}
						});
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Shows the new count and disables the box against a repeat like. The notifyDataSetChanged
	 * call rebinds the rows, which then read the stored like and show the box as selected.
	 */
	private void dosomeConfirm(ViewHolder viewHolder,int i) {
		viewHolder.tvLikeNum.setText(i + "");
		viewHolder.cbLikes.setEnabled(false);
		notifyDataSetChanged();
}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder {
		private CircleImageView ivHeader;// 读者头像
		private TextView tvName, tvTime, tvContent, tvLikeNum;// 读者姓名,到达时间,评论内容,点赞数
		private CheckBox cbLikes;// 点赞按钮

		private LinearLayout reply_linealy;
		private TextView reply_content;
		public ViewHolder(View view) {
			ivHeader = (CircleImageView) view.findViewById(com.minenex.app.R.id.iv_activity_list_comment_header);
			tvName = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_list_comment_name);
			tvTime = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_list_comment_time);
			tvContent = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_list_commnet_content);
			cbLikes = (CheckBox) view.findViewById(com.minenex.app.R.id.cb_activity_list_comment_like);
			tvLikeNum = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_list_comment_like_num);
			reply_linealy=(LinearLayout) view.findViewById(com.minenex.app.R.id.comment_reply_linea);
			reply_content=(TextView) view.findViewById(com.minenex.app.R.id.tv_comment_reply_content);
		}
	}
}
