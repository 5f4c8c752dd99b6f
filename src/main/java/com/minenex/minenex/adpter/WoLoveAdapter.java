/*
 * Binds a list of article beans to list rows, each showing a title, page views, comment count, a
 * thumbnail loaded through the shared BitmapUtils, and a relative publish time. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag, so findViewById runs only when a row
 * is first inflated. The constructor keeps the caller's list by reference, so a caller that
 * changes that list must then notify the adapter.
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

public class WoLoveAdapter extends BaseAdapter{

	private List<ArticlesBean> listArticlesBeans;
	private Context context;
	private BitmapUtils bitmapUtils;
	
	public WoLoveAdapter(List<ArticlesBean> listArticlesBeans,Context context) {
		this.listArticlesBeans=listArticlesBeans;
		this.context=context;
		// The BitmapUtils instance comes from BaseApplication, so every row loads through that one
		// loader.
		bitmapUtils=BaseApplication.getBitmapUtils(context);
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
		// The row index doubles as the id, so ids follow positions rather than articles.
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// Inflation and view lookup happen only for a fresh row; a recycled row brings its holder
		// back through its tag.
		if (convertView==null) {
		convertView = LayoutInflater.from(context).inflate(R.layout.fragment_love_item_lv, null);
		viewHolder=new ViewHolder(convertView);
		convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(listArticlesBeans.get(position).title);
		viewHolder.tvPagers.setText(listArticlesBeans.get(position).pageviews);
		viewHolder.tvComments.setText(listArticlesBeans.get(position).comments);
		// With a null thumbnail a load without a uri cancels the row's earlier load and shows f_bg.
		if (listArticlesBeans.get(position).thumbnail!=null) {
			
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_bg);
			bitmapUtils.display(viewHolder.ivImg, ""+listArticlesBeans.get(position).thumbnail.path);
		} else {
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_bg);
			bitmapUtils.display(viewHolder.ivImg, null);
		}
		// Pattern Z takes an offset such as +0800; rewriting "+" to "GMT+" lets a timestamp like
		// 2015-03-01T10:20:30+08:00 parse as 10:20:30GMT+08:00.
		SimpleDateFormat fmt= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		String date = listArticlesBeans.get(position).published_at;
		String text1 = null;
		try {
			
			Date d2 = fmt.parse(date.replace("+", "GMT+"));
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.format(d2);
			// With zero resolutions and flags this yields a locale-dependent string where the
			// relative date comes before a comma and a clock time follows.
			text1 = (String) DateUtils.getRelativeDateTimeString(context, d2.getTime(), 0, 0, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (text1 != null) {
			// keep only the relative date part before the full-width comma
			String[] split = text1.split("[，,]");
			viewHolder.tvTime.setText(" "+split[0]);
		} else {
			// Clearing the text stops a recycled row from keeping the previous article's time when
			// parsing fails.
			viewHolder.tvTime.setText("");
		}
		
		return convertView;
	}

	
	/**
	 * Holds one row's views so each lookup runs once per inflated row.
	 */
	private class ViewHolder{
		ImageView ivImg;
		TextView tvTitle,tvTime,tvPagers,tvComments;
		public ViewHolder(View view) {
			ivImg = (ImageView)view.findViewById(R.id.iv_fragment_love_item_lv_img);
			tvTitle = (TextView)view.findViewById(R.id.tv_fragment_love_item_lv_title);
			tvTime = (TextView)view.findViewById(R.id.tv_fragment_love_item_lv_time);
			tvPagers = (TextView)view.findViewById(R.id.tv_fragment_love_item_lv_pagers);
			tvComments = (TextView)view.findViewById(R.id.tv_fragment_love_item_lv_comment);
		}
	}
	
	
	
}
