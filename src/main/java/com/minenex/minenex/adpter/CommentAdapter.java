/*
 * Binds a list of comments to rows that each show the commenter's avatar, name, text and a
 * relative time. getView reuses rows through a ViewHolder kept in the view tag. It loads the
 * avatar through the shared image loader, with a default header image for missing or failed
 * images. It turns the comment's ISO-style timestamp into a relative date string and keeps only
 * the part before the first comma.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.app.R;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.view.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<CommentsBean> listCommentsBeans;
	private Context context;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * The list is held by reference; getCount and getView read its current size and contents each
	 * time.
	 */
	public CommentAdapter(List<CommentsBean> listCommentsBeans, Context context) {
		super();
		this.listCommentsBeans = listCommentsBeans;
		this.context = context;

		this.mImageLoader = ImageLoader.getInstance();
		// The same header drawable is shown while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disc.
		this.mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.f_header)
				.showImageForEmptyUri(R.drawable.f_header)
				.showImageOnFail(R.drawable.f_header).cacheInMemory(true)
				.cacheOnDisc(true).build();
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
		// Row ids are just the positions.
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is given; storing the holder as the tag
		// lets recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_list_comment, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(listCommentsBeans.get(position).user.display_name);
		viewHolder.tvContent.setText(listCommentsBeans.get(position).text);

		this.mImageLoader.displayImage(listCommentsBeans.get(position).user.avatar,
				viewHolder.ivHeader, mOptions);

		String s = listCommentsBeans.get(position).at;
		Date df = null;
		CharSequence strDate = null;
		try {
			// 2014-07-10T16:16:34+08:00中的“+”形式的时区无法解析，把相应的“+”替换成“GMT+”
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ");
			df = formatter.parse(s.replace("+", "GMT+"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.format(df);
			// Zero minimum and transition resolutions and no flags are passed; the result is later
			// split on a comma, so only the leading relative part is displayed.
			strDate = DateUtils.getRelativeDateTimeString(context,
					df.getTime(), // 时间 long型
					0L, // 最小单位
					0L, // 最大单位
					0); // flags
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// On a ParseException strDate stays null and the time is cleared, so a recycled row does
		// not keep another comment's time.
		if (strDate != null) {
			// The split pattern accepts either a full-width or an ASCII comma; with no comma,
			// aa[0] is the whole string.
			String aa[]=strDate.toString().split("[，,]");
			viewHolder.tvTime.setText(aa[0]);
		} else {
			viewHolder.tvTime.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the four views of one row, looked up once per inflated row.
	 */
	private class ViewHolder {
		//头像布局
		private CircleImageView ivHeader;
		//评论主资料布局
		private TextView tvName;
		private TextView tvTime;
		//评论内容
		private TextView tvContent;

		public ViewHolder(View convertView) {
			ivHeader = (CircleImageView) convertView
					.findViewById(R.id.iv_activity_list_comment_header);
			tvName = (TextView) convertView
					.findViewById(R.id.tv_activity_list_comment_name);
			tvTime = (TextView) convertView
					.findViewById(R.id.tv_activity_list_comment_time);
			tvContent = (TextView) convertView
					.findViewById(R.id.tv_activity_list_commnet_content);
		}
	}
}
