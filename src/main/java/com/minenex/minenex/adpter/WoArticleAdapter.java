/*
 * Lists ArticlesBean entries in fragment_article_item_lv rows with title, page views, cover image,
 * relative publish time and a delete icon. Rows are recycled through a ViewHolder in the tag. Each
 * bind rewrites every field and re-registers the delete click. A delete tap reports the row's
 * position through WoArticleAdapterInterface, which has to be set with
 * setWoArticleAdapterInterface before the first tap.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ArticlesBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WoArticleAdapter extends BaseAdapter {
	private Context context;
	private List<ArticlesBean> listArticlesBeans;
	private BitmapUtils bitmapUtils;
	private WoArticleAdapterInterface woArticleAdapterInterface;

	/**
	 * Receives the position of the row whose delete icon was tapped.
	 */
	public interface WoArticleAdapterInterface {
		public void getData(int positon);
	}

	private class ViewHolder {
		private TextView tvTitle;
		private ImageView ivImg;
		private TextView tvPagers;
		private TextView tvTime;
		private ImageView ivDelete;

		public ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.tv_fragment_article_item_title);
			ivImg = (ImageView) view.findViewById(R.id.iv_fragment_article_item_img);
			tvTime = (TextView) view.findViewById(R.id.tv_fragment_article_item_time);
			tvPagers = (TextView) view.findViewById(R.id.tv_fragment_article_item_pagers);
			ivDelete = (ImageView) view.findViewById(R.id.iv_fragment_article_item_delete);
		}
	}

	public WoArticleAdapter(List<ArticlesBean> listArticlesBeans, Context context) {
		this.listArticlesBeans = listArticlesBeans;
		this.context = context;
		bitmapUtils = BaseApplication.getBitmapUtils(context); 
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated and tagged only when none is recycled; otherwise the stored
		// holder is reused.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.fragment_article_item_lv, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 获取标题
		viewHolder.tvTitle.setText(listArticlesBeans.get(position).title);
		viewHolder.tvPagers.setText(listArticlesBeans.get(position).pageviews);
		// 获取图片，没有 thumbnail 时取第一个段落的图片
		if (listArticlesBeans.get(position).thumbnail != null
				&& listArticlesBeans.get(position).thumbnail.path != null) {
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_bg);
			// The thumbnail path is preferred, and a failed load shows f_bg.
			bitmapUtils.display(viewHolder.ivImg,
					listArticlesBeans.get(position).thumbnail.path);
		} else if (listArticlesBeans.get(position) != null
				&& listArticlesBeans.get(position).sections != null
				&& listArticlesBeans.get(position).sections.size() != 0
				&& listArticlesBeans.get(position).sections.get(0).media != null
				&& listArticlesBeans.get(position).sections.get(0).media.image != null
				&& listArticlesBeans.get(position).sections.get(0).media.image.path != null) {
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_bg);
			// Falls back to the first section's media image. This needs a non-empty sections list
			// whose first entry has media.image.path.
			bitmapUtils.display(
					viewHolder.ivImg,
					listArticlesBeans.get(position).sections.get(0).media.image.path);
		} else {
			// No picture: a load without a uri cancels this row's earlier load and shows f_bg.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_bg);
			bitmapUtils.display(viewHolder.ivImg, null);
		}

		// 计算时间
		String date = listArticlesBeans.get(position).published_at;
		// The empty start means a failed parse leaves the row showing a single space.
		CharSequence str = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			// An offset such as "+0800" becomes "GMT+0800" so the Z pattern letter can parse it.
			Date df = sdf.parse(date.replace("+", "GMT+"));
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.format(df);
			long time = df.getTime();
			str = DateUtils.getRelativeDateTimeString(context, time, 0, 0, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Keeps only the text before the first ASCII or full-width comma, dropping the clock time
		// that getRelativeDateTimeString appends.
		String[] aa = str.toString().split("[，,]");
		str = " " + aa[0];
		viewHolder.tvTime.setText(str);
		// 删除事件
		viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setOnClickListener replaces the listener from the row's previous bind, so the
				// reported position is the one shown now.
				woArticleAdapterInterface.getData(position);
			}
		});

		return view;
	}

	/**
	 * SETTER
	 * 
	 * @param woArticleAdapterInterface
	 */
	public void setWoArticleAdapterInterface(WoArticleAdapterInterface woArticleAdapterInterface) {
		// Must be called before any delete tap, because the click handler calls the interface
		// without a null check.
		this.woArticleAdapterInterface = woArticleAdapterInterface;
	}

}
