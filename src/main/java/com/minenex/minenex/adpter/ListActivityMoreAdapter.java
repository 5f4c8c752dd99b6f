/*
 * Binds article beans to rows that show a thumbnail, a title, the author's name, one type label
 * and a set of source badges. The type string decides which labels appear, and the attached
 * bitmask turns each badge on or off. Tapping the explain area calls the ShowImgExplain callback
 * stored by setShowImgExplain, so it must be set before any row is tapped. setList swaps the
 * backing list and redraws.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ArticlesBean;

import java.util.List;

@SuppressLint("NewApi")
public class ListActivityMoreAdapter extends BaseAdapter {
	private List<ArticlesBean> listArticlesBeans;
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ShowImgExplain mShowImgExplain;

	public ListActivityMoreAdapter(List<ArticlesBean> listArticlesBeans,Context context) {
		this.listArticlesBeans = listArticlesBeans;
		this.context = context;
		mImageLoader = BaseApplication.initImageLoad(context);
		// The background drawable is the placeholder while loading, for an empty URI and on
		// failure; thumbnails are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showStubImage(com.minenex.app.R.drawable.f_bg).showImageForEmptyUri(com.minenex.app.R.drawable.f_bg).showImageOnFail(com.minenex.app.R.drawable.f_bg).cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Keeps the caller's list reference without copying it, then redraws the rows.
	 */
	public void setList(List<ArticlesBean> listArticlesBeans) {
		this.listArticlesBeans = listArticlesBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listArticlesBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return listArticlesBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when the list is replaced.
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(com.minenex.app.R.layout.activity_bottom_more,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bean needs a non-null thumbnail and author, since their fields are read directly.
		mImageLoader.displayImage(listArticlesBeans.get(position).thumbnail.path, viewHolder.ivImg, mOptions);
		viewHolder.tvTitle.setText(listArticlesBeans.get(position).title);
		viewHolder.tvDisplayname.setText(listArticlesBeans.get(position).author.display_name);
		// Every branch sets all four labels, because a recycled row keeps the visibility left by
		// its previous article. A "video" shows only the video label, "test" or "quiz" show image
		// plus test, "poll" shows image plus poll, and any other type or null shows image alone.
		if ("video".equals(listArticlesBeans.get(position).type)) {
			viewHolder.tvImg.setVisibility(View.GONE);
			viewHolder.tvVideo.setVisibility(View.VISIBLE);
			viewHolder.tvTest.setVisibility(View.GONE);
			viewHolder.tvPoll.setVisibility(View.GONE);
		} else if ("test".equals(listArticlesBeans.get(position).type)
				|| "quiz".equals(listArticlesBeans.get(position).type)) {
			viewHolder.tvImg.setVisibility(View.VISIBLE);
			viewHolder.tvVideo.setVisibility(View.GONE);
			viewHolder.tvTest.setVisibility(View.VISIBLE);
			viewHolder.tvPoll.setVisibility(View.GONE);
		} else if ("poll".equals(listArticlesBeans.get(position).type)) {
			viewHolder.tvImg.setVisibility(View.VISIBLE);
			viewHolder.tvVideo.setVisibility(View.GONE);
			viewHolder.tvPoll.setVisibility(View.VISIBLE);
			viewHolder.tvTest.setVisibility(View.GONE);
		} else {
			viewHolder.tvImg.setVisibility(View.VISIBLE);
			viewHolder.tvVideo.setVisibility(View.GONE);
			viewHolder.tvPoll.setVisibility(View.GONE);
			viewHolder.tvTest.setVisibility(View.GONE);
		}
		// Each tested bit of attached toggles one badge independently: 1, 4, 8 and 16. For
		// example, attached 9 (1 + 8) shows the Sina Weibo and Baidu badges and hides the rest;
		// bit 2 is never checked.
		if ((listArticlesBeans.get(position).attached & 1) > 0) { // 新浪
			viewHolder.tvSinaWb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSinaWb.setVisibility(View.GONE);
		}
		if ((listArticlesBeans.get(position).attached & 4) > 0) { // 百科
			viewHolder.tvBaike.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvBaike.setVisibility(View.GONE);
		}
		if ((listArticlesBeans.get(position).attached & 8) > 0) { // 百度
			viewHolder.tvBaidu.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvBaidu.setVisibility(View.GONE);
		}
		if ((listArticlesBeans.get(position).attached & 16) > 0) {
			viewHolder.tvKnow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvKnow.setVisibility(View.GONE);
		}
		// The same callback is called for every row, with no position passed, so the receiver
		// cannot tell which article was tapped.
		viewHolder.llayoutExplain.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mShowImgExplain.mShowImgExplainVoid();
			}
		});
		return convertView;
	}

	/**
	 * Stores the callback that every explain-area tap invokes.
	 */
	public void setShowImgExplain(ShowImgExplain mShowImgExplain) {
		this.mShowImgExplain = mShowImgExplain;
	}

	/**
	 * Callback that the hosting screen implements to react to a tap on an article's image
	 * explanation.
	 */
	public interface ShowImgExplain {
		public void mShowImgExplainVoid();
	}

	/**
	 * Caches the row's views, including eight label TextViews whose visibility is recomputed on
	 * every bind.
	 */
	private class ViewHolder {
		private ImageView ivImg;// 文章图片
		private TextView tvTitle, tvDisplayname;// 题目,发送用户名
		private LinearLayout llayoutExplain;// 图片说明整体图片
		private TextView tvImg, tvVideo, tvTest, tvPoll, tvKnow, tvSinaWb,tvBaidu, tvBaike;

		ViewHolder(View view) {
			ivImg = (ImageView) view.findViewById(com.minenex.app.R.id.iv_activity_bottom_more_img);
			tvTitle = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_bottom_more_title);
			tvDisplayname = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_bottom_more_displayname);
			llayoutExplain = (LinearLayout) view.findViewById(com.minenex.app.R.id.llayout_adapter_home_all_fragment_2_img_explain);
			tvImg = (TextView) view.findViewById(com.minenex.app.R.id.tv_adapter_home_all_fragment_2_type_img);
			tvVideo = (TextView) view.findViewById(com.minenex.app.R.id.tv_adapter_home_all_fragment_2_type_video);
			tvTest = (TextView) view.findViewById(com.minenex.app.R.id.tv_adapter_home_all_fragment_2_type_test);
			tvPoll = (TextView) view.findViewById(com.minenex.app.R.id.tv_adapter_home_all_fragment_2_type_poll);
			tvKnow = (TextView) view.findViewById(com.minenex.app.R.id.tv_adapter_home_all_fragment_2_type_know);
			tvSinaWb = (TextView) view.findViewById(com.minenex.app.R.id.tv_adapter_home_all_fragment_2_type_sinawb);
			tvBaidu = (TextView) view.findViewById(com.minenex.app.R.id.tv_adapter_home_all_fragment_2_type_baidu);
			tvBaike = (TextView) view.findViewById(com.minenex.app.R.id.tv_adapter_home_all_fragment_2_type_baike);
		}
	}
}
