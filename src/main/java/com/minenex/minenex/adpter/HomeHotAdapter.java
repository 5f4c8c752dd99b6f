/*
 * Binds a list of ArticlesBean items to fragment_hot_item rows showing a title, comment count,
 * first tag, a rank badge and a thumbnail. Row views are cached in a ViewHolder set as the row's
 * tag, and images go through the ImageLoader returned by BaseApplication.initImageLoad, using one
 * options object built in the constructor.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ArticlesBean;

import java.util.List;

public class HomeHotAdapter extends BaseAdapter {
	private List<ArticlesBean> listArticlesBeans;
	private Context context;

	private ImageLoader instance;
	private DisplayImageOptions options;

	public HomeHotAdapter(Context context, List<ArticlesBean> listArticlesBeans) {
		super();
		this.context = context;
		this.listArticlesBeans = listArticlesBeans;
		instance = BaseApplication.initImageLoad(context);
		// Built once and reused for every row: f_bg is shown while loading, for an empty URI and
		// on failure, and loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.f_bg)
		.showImageForEmptyUri(R.drawable.f_bg)
		.showImageOnFail(R.drawable.f_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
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
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_hot_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置内容
		viewHolder.tvTitle.setText("          " + listArticlesBeans.get(position).slug);
		// 热评数量
		if(listArticlesBeans.get(position).comments != null) {
		// comments is converted with + "", so a count of 12 becomes the text "12".
		viewHolder.tvCommentsNum
				.setText(listArticlesBeans.get(position).comments + "");
		}
		// 头部标签
		if (listArticlesBeans.get(position).tags != null
				&& listArticlesBeans.get(position).tags.size() > 0) {
			viewHolder.tvTag.setText(listArticlesBeans.get(position).tags
					.get(0));
			// Padding is in pixels, 8 on the left and right, and is set only when a tag is
			// present.
			viewHolder.tvTag.setPadding(8, 0, 8, 0);
		}
		// 排名
		if (listArticlesBeans.get(position).getFlag() < 8) {
			// Only flags below 8 show a badge, holding flag + 1 computed as an int before the
			// string concatenation: flag 0 shows "1", flag 7 shows "8", and flag 8 or more hides
			// the badge.
			viewHolder.tvHotNumber
					.setText(listArticlesBeans.get(position).flag + 1 + "");
			viewHolder.tvHotNumber.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvHotNumber.setVisibility(View.GONE);
		}

		// 配图
		instance.displayImage(listArticlesBeans.get(position).thumbnail.path,
				viewHolder.ivImg, options);

		return convertView;
	}

	/**
	 * Caches the row's child views found once when the row is inflated.
	 */
	private class ViewHolder {
		private TextView tvTag;

		private TextView tvTitle;

		private TextView tvHotNumber;
		private ImageView ivImg;
		private TextView tvCommentsNum;

		public ViewHolder(View view) {
			tvTag = (TextView) view
					.findViewById(R.id.tv_fragment_hot_item_tag);
			tvTitle = (TextView) view
					.findViewById(R.id.tv_fragment_hot_item_title);
			tvCommentsNum = (TextView) view
					.findViewById(R.id.tv_fragment_hot_item_comment_num);
			tvHotNumber = (TextView) view
					.findViewById(R.id.tv_fragment_hot_item_hot_rank);
			ivImg = (ImageView) view.findViewById(R.id.iv_fragment_hot_item_img);
		}
	}
}
