/*
 * Binds ArticlesBean entries to activity_list_more rows showing page views, thumbnail, title and a
 * relative publish time. Rows are reused through a ViewHolder stored in the view's tag. Images
 * load through the BitmapUtils taken from BaseApplication in the constructor.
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

public class FindItemAdapter extends BaseAdapter {
	private Context context;
	private List<ArticlesBean> listArticlesBeans;
	private BitmapUtils bitmapUtils;

	public FindItemAdapter(List<ArticlesBean> listArticlesBeans, Context context) {
		this.listArticlesBeans = listArticlesBeans;
		this.context = context;

		// 加载图片
		bitmapUtils = BaseApplication.getBitmapUtils(context);
	}

	private class ViewHolder {

		private ImageView ivImg;
		private TextView tvTitle;
		private TextView tvPageviews;
		private TextView tvPublished_at;

		ViewHolder(View view) {
			ivImg = (ImageView) view.findViewById(R.id.iv_activity_list_more_img);
			tvPublished_at = (TextView) view.findViewById(R.id.tv_activity_list_more_published_at);
			tvTitle = (TextView) view.findViewById(R.id.tv_activity_list_more_title);
			tvPageviews = (TextView) view.findViewById(R.id.tv_activity_list_more_pageviews);
		}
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

	/**
	 * 
	 * getView 返回视图
	 * 
	 */
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 引用所对应的view
		ViewHolder viewHolder;
		// Inflate and tag a new holder only when there is no recycled row; otherwise read the
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.activity_list_more, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// tv_activity_list_more_pageviews 浏览量
		viewHolder.tvPageviews.setText(" "
				+ listArticlesBeans.get(position).pageviews);
		// 加载图片
		bitmapUtils.display(viewHolder.ivImg,
				listArticlesBeans.get(position).thumbnail.path);
		// 加载标题
		viewHolder.tvTitle.setText(listArticlesBeans.get(position).title);
		// 发布时间 tv_activity_list_more_published_at
		String date = listArticlesBeans.get(position).published_at;
		// Starts as the raw published_at text, so if parsing fails the row shows that raw text,
		// cut at its first comma.
		CharSequence str = date;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			// The "+" of an offset is rewritten, for example "+0800" to "GMT+0800", a general
			// time-zone form that the Z pattern letter also parses.
			Date df = sdf.parse(date.replace("+", "GMT+"));
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.format(df);
			long time = df.getTime();
			// Produces a relative phrase, then a comma and the clock time.
			str = DateUtils.getRelativeDateTimeString(context, time, 0, 0, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 只显示逗号前的部分
		String[] aa = str.toString().split("[，,]");
		str = " " + aa[0];
		viewHolder.tvPublished_at.setText(str);
		return convertView;
	}

}
