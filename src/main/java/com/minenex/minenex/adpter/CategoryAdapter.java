/*
 * Backs a list of ArticlesBean rows with two layouts: a header row when flag is 0 and an article
 * card for any other flag. getView reads each bean to set type badges, source badges, time,
 * comment count, title colour and thumbnail, and wires share, image-explain and like actions to
 * callbacks the host sets. A like tap posts to the server. The reply updates the bean and the
 * static isSelected map, then sends a message to mHandler. mHandler runs a 500 ms flower animation
 * and then shows a coin toast. setTitleView toggles the most recently bound header's title and
 * tag.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.LoginActivity;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.Likebeam;
import com.minenex.minenex.bean.SharePoints;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.HttpUtil;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.myinterface.ShareInterface;
import com.minenex.minenex.utils.DateUtils;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class CategoryAdapter extends BaseAdapter {

	/**
	 * Backing rows; may be null, in which case getCount reports 0.
	 */
	private List<ArticlesBean> listHomeRcs;

	private Context context;

	/**
	 * Preferences read on each card bind to decide whether thumbnails are skipped while on mobile
	 * data.
	 */
	private SharedPreferences prefs_imgOrZhineng;

	/**
	 * Static, so it is shared by every adapter instance, and each constructor call replaces it
	 * with an empty map. Keys are article ids; values are the last known like state.
	 */
	private static HashMap<String, Boolean> isSelected;

	private Likebeam likebeam;

	/**
	 * Set through setShareInterface; the share click calls it without a null check, so it must be
	 * set before a card can be tapped.
	 */
	private ShareInterface mShareInterface;

	/**
	 * Set through setShowImgExplain; like mShareInterface, it is called without a null check.
	 */
	private ShowImgExplain mShowImgExplain;

	/**
	 * Overlay made visible for the flower animation; mHandler hides it again 500 ms later.
	 */
	private LinearLayout llayoutFlowerToLarge;

	private ImageView ivFlowerToLarge;

	/**
	 * Holds the latest like response; mHandler reads it when messages 0 and 1 run, so a newer
	 * response overwrites what an earlier pending message shows.
	 */
	private SharePoints mSharePoints;

	private TextView tvJbNum;

	/**
	 * Inflated once in the constructor and reused as the view of every coin toast, with tvJbNum
	 * rewritten before each show.
	 */
	private View toastView;

	private OkHttpHelper mOkHttpHelper;

	private Animation animation;

	private Animation animation1;

	/**
	 * Only position 0 prefers recommended_at over published_at for the displayed time.
	 */
	private int categoryPosition;

	/**
	 * The caller owns the overlay layout and image, which this adapter animates on a successful
	 * like.
	 */
	public CategoryAdapter(List<ArticlesBean> listHomeRcs, Context context, LinearLayout llayoutFlowerToLarge, ImageView ivFlowerToLarge, int categoryPosition) {
		this.listHomeRcs = listHomeRcs;
		this.context = context;
		prefs_imgOrZhineng = context.getSharedPreferences("imgOrZhineng", Context.MODE_PRIVATE);
		isSelected = new HashMap<String, Boolean>();
		this.mOkHttpHelper = OkHttpHelper.getInstance();
		this.llayoutFlowerToLarge = llayoutFlowerToLarge;
		this.ivFlowerToLarge = ivFlowerToLarge;
		toastView = LayoutInflater.from(context).inflate(R.layout.toast_jb, null);
		tvJbNum = (TextView) toastView.findViewById(R.id.tv_toast_jb_num);
		this.categoryPosition = categoryPosition;
		notifyDataSetChanged();
	}

	public void setList(List<ArticlesBean> listHomeRcs){
		this.listHomeRcs = listHomeRcs;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Null-safe count; every other method assumes the list is non-null.
		return listHomeRcs == null ? 0 : listHomeRcs.size();
	}

	@Override
	public Object getItem(int position) {

		return listHomeRcs.get(position);
	}
	@Override
	public long getItemId(int position) {
		//  设置 position 对应的 id
		return position;
	}

	/**
	 * Must agree with getView's own flag test so that a recycled convertView always carries the
	 * holder class its layout was built with: flag 0 gives type 0 (ViewHolder), and any other flag
	 * gives type 1 (ViewHolder2).
	 */
	public int getItemViewType(int position)
	{
		// 根据 position 获取数据
		return listHomeRcs.size() <= 0 ? 0 : (listHomeRcs.get(position).flag == 0 ? 0
				: 1);
	}

	/**
	 * Two types match the two layouts, header and card, chosen in getView.
	 */
	public int getViewTypeCount()
	{
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The flag picks both the layout to inflate and the holder class to cast the recycled tag
		// to; the view-type split keeps those casts consistent.
		int type = listHomeRcs.get(position).flag;
		if(convertView == null){
			// 这里要根据每个item的不同进行创建赋值
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.include_header_main_activity, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else{
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_item, null);
				viewHolder2 = new ViewHolder2(convertView);
				convertView.setTag(viewHolder2);
			}
		}else{
			//这种情况主要就是当列表需要进行缓存时候才出现的，
			//直接拿去该view的id进行操作就可以了，避免每次data改变时候就要全部重刷
			if (type == 0) {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			else{
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}
		}

		// Header rows draw a transparent background, hide the image through zero alpha and fall
		// back to a fixed tag text when the article has no categories.
		if (listHomeRcs.get(position).flag == 0) {
			convertView.setBackgroundColor(Color.parseColor("#00000000"));
			viewHolder.ivImg.setAlpha(0.0f);
			viewHolder.tvTitle.setText(listHomeRcs.get(position).slug);
			viewHolder.tvTitle.setAlpha(1.0f);
			if (listHomeRcs.get(position).categories !=null && listHomeRcs.get(position).categories.size()>0) {
				viewHolder.tvTag.setText(listHomeRcs.get(position).categories.get(0));
			}else {
				viewHolder.tvTag.setText("生活");
			}
			viewHolder.tvTag.setAlpha(1.0f);
			// Remembers the last bound header's views so setTitleView can toggle them later.
			mTvTitle = viewHolder.tvTitle;
			mTvTag = viewHolder.tvTag;
		}
		else{
			// Exactly one combination of type badges is shown. "video" shows only the video badge,
			// "test" or "quiz" shows image and test, "poll" shows image and poll, and anything
			// else shows only image.
			if ("video".equals(listHomeRcs.get(position).type)) {
				viewHolder2.tvImg.setVisibility(View.GONE);
				viewHolder2.tvVideo.setVisibility(View.VISIBLE);
				viewHolder2.tvTest.setVisibility(View.GONE);
				viewHolder2.tvPoll.setVisibility(View.GONE);
			}
			else if ("test".equals(listHomeRcs.get(position).type) || "quiz".equals(listHomeRcs.get(position).type)) {
				viewHolder2.tvImg.setVisibility(View.VISIBLE);
				viewHolder2.tvVideo.setVisibility(View.GONE);
				viewHolder2.tvTest.setVisibility(View.VISIBLE);
				viewHolder2.tvPoll.setVisibility(View.GONE);
			}
			else if ("poll".equals(listHomeRcs.get(position).type)) {
				viewHolder2.tvImg.setVisibility(View.VISIBLE);
				viewHolder2.tvVideo.setVisibility(View.GONE);
				viewHolder2.tvPoll.setVisibility(View.VISIBLE);
				viewHolder2.tvTest.setVisibility(View.GONE);

			}
			else {
				viewHolder2.tvImg.setVisibility(View.VISIBLE);
				viewHolder2.tvVideo.setVisibility(View.GONE);
				viewHolder2.tvPoll.setVisibility(View.GONE);
				viewHolder2.tvTest.setVisibility(View.GONE);
			}
			// attached is a bit mask, and each bit shows one source badge: 1 for tvSinaWb, 4 for
			// tvBaike, 8 for tvBaidu and 16 for tvKnow. For example, attached = 9 sets bits 1 and
			// 8, so tvSinaWb and tvBaidu are shown and the other two are hidden.
			if ((listHomeRcs.get(position).attached & 1) > 0)
			{
				viewHolder2.tvSinaWb.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder2.tvSinaWb.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 4) > 0)
			{
				viewHolder2.tvBaike.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder2.tvBaike.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 8) > 0)
			{
				viewHolder2.tvBaidu.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder2.tvBaidu.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 16) > 0)
			{
				viewHolder2.tvKnow.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder2.tvKnow.setVisibility(View.GONE);
			}

			// Reset on every bind so a recycled view does not keep another row's colour or alpha.
			convertView.setBackgroundColor(Color.parseColor("#2f2f2f"));
			convertView.setAlpha(1.0f);

			// Inside the card branch flag is nonzero: 1 gets the drawable background, and any
			// other value gets a flat light colour.
			if (listHomeRcs.get(position).flag == 1)
			{
				if (Build.VERSION.SDK_INT < 16)
				{
					viewHolder2.llayoutBackground.setBackgroundResource(R.drawable.llayout_background_categry_fragment_item);
				}
				else
				{
					viewHolder2.llayoutBackground.setBackgroundResource(R.drawable.llayout_background_categry_fragment_item);
				}
			}
			else
			{
				viewHolder2.llayoutBackground.setBackgroundColor(Color.parseColor("#EFEFF4"));
			}

			// The tag and video icon are only updated when the article has at least one category;
			// otherwise they keep whatever the recycled view last showed.
			if (listHomeRcs.get(position).categories !=null && listHomeRcs.get(position).categories.size()>0) {
				BaseApplication.setTagAndNum(convertView, null, viewHolder2.tvTag, listHomeRcs.get(position).flag, listHomeRcs.get(position).categories.get(0), false, context);
				if (listHomeRcs.get(position).type.equals("video"))
				{
					viewHolder2.ivImgVideo.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder2.ivImgVideo.setVisibility(View.GONE);
				}
			}
			// On category 0 the time comes from recommended_at, but only when that value contains
			// "T". For example, "2x-xx-xxT10:00" replaces published_at, while a null or date-only
			// value leaves published_at in use.
			String date = listHomeRcs.get(position).published_at;
			if (categoryPosition == 0 && listHomeRcs.get(position).recommended_at != null && listHomeRcs.get(position).recommended_at.contains("T")) {
				date = listHomeRcs.get(position).recommended_at;
			}
			viewHolder2.tvTime.setText(DateUtils.get_RelativeTimeSpanString(date));
			viewHolder2.tvTime.setVisibility(View.VISIBLE);
			// The count is hidden for null, empty or "0", so a zero-comment article shows no
			// number.
			if (listHomeRcs.get(position).comments != null && !listHomeRcs.get(position).comments.equals("") && !listHomeRcs.get(position).comments.equals("0"))
			{
				viewHolder2.tvCommentNum.setText(listHomeRcs.get(position).comments);
				viewHolder2.tvCommentNum.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder2.tvCommentNum.setVisibility(View.GONE);
			}
			viewHolder2.tvTitle.setText(listHomeRcs.get(position).slug);
			// Already-read articles (userIsClick) get a lighter title colour.
			if (listHomeRcs.get(position).userIsClick == true) {
				viewHolder2.tvTitle.setTextColor(Color.parseColor("#CDCBCB"));
			}
			else {
				viewHolder2.tvTitle.setTextColor(Color.parseColor("#2F2F2F"));
			}
			// Thumbnails are hidden when mobile data is on and the saved preference asks for it.
			// Otherwise the image loads only if the bean has a thumbnail, using f_bg as
			// placeholder and error image.
			if (HttpUtil.isMobileDataEnable(context) && MyData.getImgOrZhineng(prefs_imgOrZhineng))
			{
				viewHolder2.ivImg.setVisibility(View.GONE);
			}
			else if (listHomeRcs.get(position).thumbnail != null)
			{
				Glide.with(context).load(listHomeRcs.get(position).thumbnail.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).centerCrop().into(viewHolder2.ivImg);
				viewHolder2.ivImg.setVisibility(View.VISIBLE);
			}

			//分享
			viewHolder2.tvShare.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MyData.TCAgentAndMobclickAgent(context, "分享",null,null);
					// Passes the row position, not the bean, so the receiver must index the same
					// list.
					mShareInterface.showSharePop(position);
				}
			});

			//图片说明
			viewHolder2.llayoutImgExplain.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// Takes no row information; the receiver cannot tell which card was tapped.
					mShowImgExplain.mShowImgExplainVoid();
				}
			});

			// A recycled row may bring a ticked box. It is unticked with no listener attached, so no
			// request goes out, and a tap on this row ticks it and sends the like.
			viewHolder2.cbLike.setOnCheckedChangeListener(null);
			viewHolder2.cbLike.setChecked(false);
			viewHolder2.cbLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked)
				{
					// A logged-out tap only clears the selected state and opens the login screen;
					// no request is sent.
					if (!BaseApplication.getUserLoginStatues(context)) {
						buttonView.setSelected(false);
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
					else {
						if (isChecked) {
							HashMap<String, String> mHashMapHeader = new HashMap<String, String>();
							// Reads the access token from the application-wide account, which must
							// be non-null once the login status reports true.
							mHashMapHeader.put("X-Authorization", "MINENEX-TOKEN " + BaseApplication.account.access_token);
							HashMap<String, Object> mHashMap = new HashMap<String, Object>();
							mHashMap.put("", "");
							// Fires only when the box becomes checked; unchecking sends nothing,
							// so this path can only like, never unlike.
							mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + listHomeRcs.get(position).id + "/likes", mHashMap, mHashMapHeader, new BaseCallBack()
							{

								@Override
								public void onRequestBefore(Request request)
								{

								}

								@Override
								public void onSuccess(com.squareup.okhttp.Response response, String data)
								{
									// The server's answer is the source of truth for the like
									// state: it is written to the shared map, to the bean (so
									// later binds agree) and to the button's selected state.
									Gson gson = new Gson();
									mSharePoints = gson.fromJson(data, SharePoints.class);
									getIsSelected().put(listHomeRcs.get(position).id, mSharePoints.isLiked());
									listHomeRcs.get(position).userIsLike = mSharePoints.isLiked();
									buttonView.setSelected(mSharePoints.isLiked());

									// The position travels in arg1 so the handler can look up the
									// title for tracking.
									Message msg = new Message();
									msg.what = 0;
									msg.arg1 = position;
									mHandler.sendMessage(msg);
								}

								@Override
								public void onError(com.squareup.okhttp.Response response, int code, Exception e)
								{

								}

								@Override
								public void onFailure(Request response, IOException e)
								{

								}
							});
						}
					}
				}
			});

			// 控制checkBox的选中状况
			if (BaseApplication.getUserLoginStatues(context)) {
				// Both branches do the same thing: the map entry is overwritten with the bean's
				// userIsLike, and the box's selected state follows it. Selected state, not checked
				// state, carries the like shown here.
				if (getIsSelected() != null && getIsSelected().get(listHomeRcs.get(position).id) != null)
				{
					getIsSelected().put(listHomeRcs.get(position).id, listHomeRcs.get(position).userIsLike);
					viewHolder2.cbLike.setSelected(getIsSelected().get(listHomeRcs.get(position).id));
					if (getIsSelected().get(listHomeRcs.get(position).id))
					{
						viewHolder2.cbLike.setSelected(true);
					}
					else
					{
						viewHolder2.cbLike.setSelected(false);
					}
				}
				else
				{
					getIsSelected().put(listHomeRcs.get(position).id, listHomeRcs.get(position).userIsLike);
					viewHolder2.cbLike.setSelected(getIsSelected().get(listHomeRcs.get(position).id));
					if (getIsSelected().get(listHomeRcs.get(position).id))
					{
						viewHolder2.cbLike.setSelected(true);
					}
					else
					{
						viewHolder2.cbLike.setSelected(false);
					}
				}
			}
			else
			{
				viewHolder2.cbLike.setSelected(false);
			}
		}
		return convertView;
	}

	/**
	 * Package-level fields reused across getView calls, not per-row state; each bind reassigns the
	 * one for its row type before use.
	 */
	ViewHolder viewHolder = null;
	ViewHolder2 viewHolder2 = null;

	//  将不同类型的视图单独声明
	private class ViewHolder{
		private TextView tvTitle;
		private TextView tvTag;
		private ImageView ivImg;

		public ViewHolder(View itemView){
			tvTitle = (TextView) itemView.findViewById(R.id.tv_include_header_main_activity_title);
			tvTag = (TextView) itemView.findViewById(R.id.tv_include_header_main_activity_tag);
			ivImg = (ImageView) itemView.findViewById(R.id.iv_activity_main_img);
		}

	}

	/**
	 * Caches the card layout's views so recycled rows skip findViewById.
	 */
	private class ViewHolder2{
		private TextView tvTag;
		private TextView tvTitle;
		private TextView tvCommentNum;
		private TextView tvTime;
		private ImageView ivImg;
		private LinearLayout llayoutBackground;
		private TextView tvShare;
		private CheckBox cbLike;
		private ImageView ivImgVideo;
		private LinearLayout llayoutImgExplain;
		private TextView tvImg;
		private TextView tvVideo;
		private TextView tvTest;
		private TextView tvPoll;
		private TextView tvKnow;
		private TextView tvSinaWb;
		private TextView tvBaidu;
		private TextView tvBaike;
		private LinearLayout rlayoutReview;

		public ViewHolder2(View itemView){
			tvTag = (TextView) itemView.findViewById(R.id.tv_adapter_category_item_tag);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_adapter_category_item_title);
			tvCommentNum = (TextView) itemView.findViewById(R.id.tv_adapter_category_item_comment_number);
			tvTime = (TextView) itemView.findViewById(R.id.tv_adapter_category_item_time);
			ivImg = (ImageView) itemView.findViewById(R.id.iv_adapter_category_item_img);
			llayoutBackground = (LinearLayout) itemView.findViewById(R.id.llayout_adapter_category_item);
			tvShare = (TextView) itemView.findViewById(R.id.tv_adapter_category_item_share);
			cbLike = (CheckBox) itemView.findViewById(R.id.cb_adapter_category_item_like);
			ivImgVideo = (ImageView) itemView.findViewById(R.id.iv_adapter_category_item_video);
			llayoutImgExplain = (LinearLayout) itemView.findViewById(R.id.llayout_adapter_home_all_fragment_2_img_explain);
			tvImg = (TextView) itemView.findViewById(R.id.tv_adapter_home_all_fragment_2_type_img);
			tvVideo = (TextView) itemView.findViewById(R.id.tv_adapter_home_all_fragment_2_type_video);
			tvTest = (TextView) itemView.findViewById(R.id.tv_adapter_home_all_fragment_2_type_test);
			tvPoll = (TextView) itemView.findViewById(R.id.tv_adapter_home_all_fragment_2_type_poll);
			tvKnow = (TextView) itemView.findViewById(R.id.tv_adapter_home_all_fragment_2_type_know);
			tvSinaWb = (TextView) itemView.findViewById(R.id.tv_adapter_home_all_fragment_2_type_sinawb);
			tvBaidu = (TextView) itemView.findViewById(R.id.tv_adapter_home_all_fragment_2_type_baidu);
			tvBaike = (TextView) itemView.findViewById(R.id.tv_adapter_home_all_fragment_2_type_baike);
			rlayoutReview = (LinearLayout) itemView.findViewById(R.id.rlayout_adapter_category_item_review);
		}
	}

	/**
	 * Returns the shared static map rather than a copy.
	 */
	private static HashMap<String, Boolean> getIsSelected()
	{
		return isSelected;
	}

	public void setShareInterface(ShareInterface mShareInterface)
	{
		this.mShareInterface = mShareInterface;
	}

	/**
	 * Created with no Looper, so it delivers on the thread that constructed the adapter. Message 0
	 * starts the animation and schedules message 1, so the two always run in that order for one
	 * like.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				// Nothing is shown when the response earned no points.
				if (mSharePoints != null && mSharePoints.getPoints() != 0)
				{
					int position = msg.arg1;
					MyData.TCAgentAndMobclickAgent(context, "点赞","标题", listHomeRcs.get(position).slug);
					llayoutFlowerToLarge.setVisibility(View.VISIBLE);

					// Scales the flower to three times its size around its centre while fading it
					// out. Both run together over the 500 ms set on the AnimationSet.
					animation = new ScaleAnimation(1f, 3f, 1f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation1 = new AlphaAnimation(1f, 0.0f);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(animation);
					animationSet.addAnimation(animation1);
					animationSet.setDuration(500);
					ivFlowerToLarge.startAnimation(animationSet);

					// The delay equals the animation duration, so the overlay hides as the fade
					// ends.
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
				break;
			case 1:
				// Hides the overlay even when no points were earned; the toast is what depends on
				// points.
				llayoutFlowerToLarge.setVisibility(View.GONE);
				ivFlowerToLarge.clearAnimation();
				if (mSharePoints != null && mSharePoints.getPoints() != 0)
				{
					// For example, a response with 5 points shows the base text followed by 5, in
					// the shared toast view.
					tvJbNum.setText("金币数量＋" + mSharePoints.getPoints());
					Toast toast = new Toast(context);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toastView);
					toast.show();
				}
				break;
			}
		}
	};

	/**
	 * Null until the first header row is bound in getView.
	 */
	private TextView mTvTitle;

	private TextView mTvTag;

	/**
	 * A status of exactly 0.0f shows the header title and tag, and any other value hides them.
	 * Before any header is bound, the call does nothing.
	 */
	public void setTitleView(float status)
	{
		if (mTvTitle != null)
		{
			if (status == 0.0f)
			{
				mTvTitle.setVisibility(View.VISIBLE);
				mTvTag.setVisibility(View.VISIBLE);
			}
			else
			{
				mTvTitle.setVisibility(View.GONE);
				mTvTag.setVisibility(View.GONE);
			}
		}
	}

	public void setShowImgExplain(ShowImgExplain mShowImgExplain)
	{
		this.mShowImgExplain = mShowImgExplain;
	}

	/**
	 * Callback for the card's image-explain area, fired with no arguments.
	 */
	public interface ShowImgExplain
	{
		void mShowImgExplainVoid();
	}
}
