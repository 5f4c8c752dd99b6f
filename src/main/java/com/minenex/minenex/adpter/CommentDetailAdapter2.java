/*
 * Binds CommentsBean items to comment rows showing author, avatar, relative time, text with
 * "@name：" mentions highlighted, and a like checkbox with its count. Tapping the checkbox posts a
 * like to the server. On success the adapter records the like in SharedPreferences, disables the
 * checkbox and bumps the count in the bean. Whether a row starts liked is read back from one of
 * two preference files: "like_login", also keyed by the account uid, when logged in, or "like"
 * otherwise. That flag is cached in the static isSelected map keyed by the comment's id. setList
 * swaps in a new list and redraws.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 评论详情的ListView Adapter
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class CommentDetailAdapter2 extends BaseAdapter {
	private List<CommentsBean> mListCommentsBeans;
	private Context mContext;

	private OkHttpHelper mOkHttpHelper;

	// Static, so every instance shares it and each constructor replaces it with an empty map; it
	// is keyed by a bean's id, not its _id.$id.
	private static HashMap<String, Boolean> isSelected;
	private SharedPreferences prefs;
	private SharedPreferences prefslogin;


	private static HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}

	public CommentDetailAdapter2(List<CommentsBean> listCommentsBeans,
			Context context) {
		mListCommentsBeans = listCommentsBeans;
		mContext = context;
		isSelected = new HashMap<>();
		mOkHttpHelper = OkHttpHelper.getInstance();

		// Likes made while logged in and anonymous likes live in separate preference files, so
		// logging in or out changes which flags the rows show.
		prefslogin = context.getSharedPreferences("like_login",
				Context.MODE_PRIVATE);
		prefs = context.getSharedPreferences("like", Context.MODE_PRIVATE);
	}

	// Replaces the list reference and redraws; the isSelected cache is kept as it is.
	public void setList(List<CommentsBean> listCommentsBeans){
		mListCommentsBeans = listCommentsBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListCommentsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mListCommentsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates against parent without attaching, so the row keeps the layout params from its
		// XML; recycled rows reuse the ViewHolder in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_activity_commentdetail2, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(mListCommentsBeans.get(position).user.display_name);
		// Wraps each "@...：" mention, up to and including the first full-width colon, in orange
		// italics. For example, "@Tom：hi" becomes "<i><font color=#F36B21>@Tom：</font></i>hi"
		// before Html.fromHtml renders it.
		viewHolder.tvContext.setText(Html.fromHtml(mListCommentsBeans.get(position).text
				.replaceAll("(@[^：]*：)", "<i><font color=#F36B21>$1</font></i>")));

		String dt = mListCommentsBeans.get(position).at;
		// Uses the project's DateUtils helper, not the Android class of that name, on the raw at
		// string.
		viewHolder.tvTime.setText(DateUtils
				.get_RelativeTimeSpanString(dt));
		Glide.with(mContext).load(mListCommentsBeans.get(position).user.avatar)
				.error(R.drawable.f_header).placeholder(R.drawable.f_header)
				.into(viewHolder.civHead);
		//点赞事件
        final ViewHolder holder = viewHolder;
        // Replaced on every bind so the callbacks capture the position and holder of the row now
        // shown.
        viewHolder.cbZambia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			HashMap<String,String>mHashMapHeader;
			// Sends the access token header only when logged in; anonymous likes go out with a
			// null header map.
			if(BaseApplication.getUserLoginStatues(mContext)) {
				mHashMapHeader = new HashMap<>();
				mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
			}else{
				mHashMapHeader=null;
			}
			HashMap<String,String> mHashMapParams= new HashMap<>();
			mHashMapParams.put("","");
			// Builds all_url + id + "/comments/" + _id.$id + "/likes"; for id "a1" and $id "c9"
			// that is all_url followed by "a1/comments/c9/likes".
			mOkHttpHelper.postJsonAndHeaderNoBody(UrlUtils.all_url + mListCommentsBeans.get(position).id
					+ "/comments/" +mListCommentsBeans.get(position)._id.$id+"/likes", mHashMapHeader, new BaseCallBack() {
				@Override
				public void onRequestBefore(Request request) {

				}
				@Override
				public void onSuccess(Response response, String msg) {

					// 登录后点赞后，本地保存点击状态
					if(BaseApplication.account.isLogin) {
						MyData.setSharedPreferencesLikeLogin(prefslogin,mListCommentsBeans.get(position).id,
								BaseApplication.account.uid,mListCommentsBeans.get(position)._id.$id);
					}else{
						//未登录后点赞后，本地保存点击状态
						MyData.setSharedPreferencesLike(prefs,mListCommentsBeans.get(position).id,mListCommentsBeans.get(position)._id.$id);
					}

					// Disables the box so this row cannot send a second like.
					holder.cbZambia.setEnabled(false);
			        holder.cbZambia.setSelected(true);
					// likes is a decimal string, or null before the first like, so "4" becomes "5"
					// and null "1". Failure and error callbacks leave the count and the stored
					// flag unchanged.
					mListCommentsBeans.get(position).likes =((mListCommentsBeans.get(position).likes == null ? 0 : Integer.parseInt(mListCommentsBeans.get(position).likes)) + 1)+"";
					holder.tvCommentNum.setText(mListCommentsBeans.get(position).likes);
				}

				@Override
				public void onFailure(Request request, IOException e) {
				}
				@Override
				public void onError(Response response, int code, Exception e) {

				}
			});
			}
		});

        //初始数据
		if(mListCommentsBeans.get(position).likes==null||mListCommentsBeans.get(position).likes.equals("0")){
			viewHolder.tvCommentNum.setText("");
		}else{
        	viewHolder.tvCommentNum.setText(mListCommentsBeans.get(position).likes);
		}
		// Logged-in rows read flags saved under the account uid; anonymous rows read the shared
		// anonymous flags.
		if (BaseApplication.getUserLoginStatues(mContext)) {//登录状态
			// Both branches re-read the stored flag and overwrite the cached entry, so the row
			// always reflects SharedPreferences at bind time.
			if (getIsSelected()==null||isSelected.get(mListCommentsBeans.get(position).id) == null){
				isSelected.put(mListCommentsBeans.get(position).id, MyData
						.getSharedPreferenceLikeLogin(prefslogin, mListCommentsBeans.get(position).id, BaseApplication.account.uid, mListCommentsBeans.get(position)._id.$id));
				viewHolder.cbZambia.setSelected(isSelected.get(mListCommentsBeans.get(position).id));
				// A liked row is shown selected and disabled. An unliked one is re-enabled, which
				// also clears the state left on a recycled row.
				if(isSelected.get(mListCommentsBeans.get(position).id)==true){
					//忽略点击事件
					viewHolder.cbZambia.setSelected(true);
					viewHolder.cbZambia.setEnabled(false);
				}else{
					//未被点击过
					viewHolder.cbZambia.setSelected(false);
					viewHolder.cbZambia.setEnabled(true);
				}

			} else {
				isSelected.put(mListCommentsBeans.get(position).id, MyData
						.getSharedPreferenceLikeLogin(prefslogin, mListCommentsBeans.get(position).id,BaseApplication.account.uid, mListCommentsBeans.get(position)._id.$id));
				viewHolder.cbZambia.setSelected(isSelected.get(mListCommentsBeans.get(position).id));

				if(isSelected.get(mListCommentsBeans.get(position).id)==true){
					//忽略点击事件
					viewHolder.cbZambia.setSelected(true);
					viewHolder.cbZambia.setEnabled(false);
				}else{
					//未被点击过
					viewHolder.cbZambia.setSelected(false);
					viewHolder.cbZambia.setEnabled(true);
				}
			}
		}else{//未登录状态
			// Same flow as the logged-in case, reading flags from the anonymous "like" file
			// without a uid.
			if (getIsSelected()==null||isSelected.get(mListCommentsBeans.get(position).id) == null){
				isSelected.put(mListCommentsBeans.get(position).id,
						MyData.getSharedPreferenceLike(prefs,mListCommentsBeans.get(position).id,mListCommentsBeans.get(position)._id.$id));
				viewHolder.cbZambia.setSelected(isSelected.get(mListCommentsBeans.get(position).id));

				if(isSelected.get(mListCommentsBeans.get(position).id)==true){
					//忽略点击事件
					viewHolder.cbZambia.setSelected(true);
					viewHolder.cbZambia.setEnabled(false);
				}else{
					//未被点击过
					viewHolder.cbZambia.setSelected(false);
					viewHolder.cbZambia.setEnabled(true);
				}
			} else {
				isSelected.put(mListCommentsBeans.get(position).id,
						MyData.getSharedPreferenceLike(prefs,
								mListCommentsBeans.get(position).id,mListCommentsBeans.get(position)._id.$id));

				viewHolder.cbZambia.setSelected(isSelected.get(mListCommentsBeans.get(position).id));

				if(isSelected.get(mListCommentsBeans.get(position).id)==true){
					//忽略点击事件
					viewHolder.cbZambia.setSelected(true);
					viewHolder.cbZambia.setEnabled(false);
				}else{
					//未被点击过
					viewHolder.cbZambia.setSelected(false);
					viewHolder.cbZambia.setEnabled(true);
				}
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private CircleImageView civHead; // 头像
		private TextView tvName; // 名字
		private TextView tvTime; // 时间
		private TextView tvContext; // 内容
		/**
		 * The like toggle; its selected and enabled states, not its checked state, mark a comment
		 * as already liked.
		 */
		private CheckBox cbZambia; // 点赞
		private TextView tvCommentNum; // 点赞数量

		public ViewHolder(View view) {
			civHead = (CircleImageView) view.findViewById(R.id.civ_item_activity_commentdetail2_header);
			tvName = (TextView) view.findViewById(R.id.tv_item_activity_commentdetail2_diplayname);
			tvTime = (TextView) view.findViewById(R.id.tv_item_activity_commentdetail2_time);
			tvContext = (TextView) view.findViewById(R.id.tv_item_activity_commentdetail2_content);
			cbZambia = (CheckBox) view.findViewById(R.id.cb_item_activity_commentdetail2_zambia);
			tvCommentNum = (TextView) view.findViewById(R.id.tv_item_activity_commentdetail2_comment_num);
		}
	}

}
