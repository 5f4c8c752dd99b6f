/*
 * Binds a list of ArticlesBean entries to rows of the chaoyou_item layout. Each row shows the
 * author's name and avatar, the comment count, the title, a cover image and a relative publish
 * time. Rows are recycled through a ViewHolder kept in the view's tag, so getView first reuses or
 * creates that holder and then rewrites every field, because a recycled row still shows the
 * previous article. All images load through the BitmapUtils obtained from BaseApplication in the
 * constructor.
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
import com.minenex.minenex.view.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChaoYouAdapter extends BaseAdapter {
	private Context context;
	private ChaoYouAdapterInterface chaoYouAdapterInterface;
	private List<ArticlesBean> listArticlesBeans;
	private BitmapUtils bitmapUtils;

	public interface ChaoYouAdapterInterface {
		public void getPosition(int position);
	}

	public ChaoYouAdapter(Context context, List<ArticlesBean> listArticlesBeans) {
		this.context = context;
		this.listArticlesBeans = listArticlesBeans;

		// 加载图片
		bitmapUtils = BaseApplication.getBitmapUtils(context);
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder {
		private ImageView ivImg;
		private CircleImageView ivHeader;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvComment;
		private TextView tvTitle;

		public ViewHolder(View view) {
			ivImg = (ImageView) view.findViewById(R.id.iv_chaoyou_item_img);
			ivHeader = (CircleImageView) view
					.findViewById(R.id.iv_chaoyou_item_header);
			tvName = (TextView) view.findViewById(R.id.tv_chaoyou_item_name);
			tvTime = (TextView) view.findViewById(R.id.tv_chaoyou_item_time);
			tvComment = (TextView) view
					.findViewById(R.id.tv_chaoyou_item_comment);
			tvTitle = (TextView) view.findViewById(R.id.tv_chaoyou_item_title);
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
		// The row id is the position itself, so ids move when items are inserted or removed.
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
		ViewHolder viewHolder;
		// With no recycled view, a row is inflated and its holder is stored as the tag; otherwise
		// that stored holder is read back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chaoyou_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 作者昵称
		if (listArticlesBeans.get(position).author != null
				&& listArticlesBeans.get(position).author.display_name != null
				&& !"".equals(listArticlesBeans.get(position).author.display_name)) {
			viewHolder.tvName.setText(listArticlesBeans.get(position).author.display_name);
		} else {
			// An empty string is set rather than skipping, so a reused row does not keep the
			// previous author's name.
			viewHolder.tvName.setText("");
		}
		// 获取评论数量
		viewHolder.tvComment.setText("  "
				+ listArticlesBeans.get(position).comments);
		// 获取标题
		viewHolder.tvTitle.setText(listArticlesBeans.get(position).title);
		// 获取头像
		if (listArticlesBeans.get(position).author != null) {
			bitmapUtils.display(viewHolder.ivHeader,
					listArticlesBeans.get(position).author.avatar);
		} else {
			// Without an author, the bundled f_header drawable replaces the network avatar.
			viewHolder.ivHeader.setImageResource(R.drawable.f_header);
		}
		// 获取图片 thumbnail
		if (listArticlesBeans.get(position).thumbnail != null
				&& listArticlesBeans.get(position).thumbnail.path != null) {
			// The load-failure image is set before each display, so a broken or unreachable path
			// shows f_bg.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_bg);
			bitmapUtils.display(viewHolder.ivImg,
					listArticlesBeans.get(position).thumbnail.path);
		} else if (listArticlesBeans.get(position) != null
				&& listArticlesBeans.get(position).sections != null
				&& listArticlesBeans.get(position).sections.size() != 0
				&& listArticlesBeans.get(position).sections.get(0).media != null
				&& listArticlesBeans.get(position).sections.get(0).media.image != null
				&& listArticlesBeans.get(position).sections.get(0).media.image.path != null) {
			// 没有 thumbnail 时展示第一个段落的图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_bg);
			// Fallback order: the thumbnail path first, then the first section's media image. A
			// null or empty sections list, or a first section without media.image.path, falls
			// through to clearing.
			bitmapUtils.display(
					viewHolder.ivImg,
					listArticlesBeans.get(position).sections.get(0).media.image.path);
		} else {
			// Clearing removes a picture left over from the recycled row when this article has no
			// image.
			viewHolder.ivImg.setImageDrawable(null);
		}

		// 计算时间
		String date = listArticlesBeans.get(position).published_at;
		// Stays null when parsing fails; the split below turns that into an empty string.
		CharSequence str = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ");
			// An offset such as "+0800" becomes "GMT+0800", which the Z pattern letter accepts
			// when parsing. The Date then supplies epoch milliseconds for DateUtils.
			Date df = sdf.parse(date.replace("+", "GMT+"));
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.format(df);
			long time = df.getTime();
			// The result is a relative phrase followed by a comma and the clock time.
			str = DateUtils.getRelativeDateTimeString(context, time, 0, 0, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The pattern matches both the ASCII and the full-width comma, so only the text before the
		// first comma is kept. An empty string splits into one empty element, so aa[0] always
		// exists and a failed parse shows a single space.
		String[] aa = (str == null ? "" : str.toString()).split("[，,]");
		str = " " + aa[0];
		viewHolder.tvTime.setText(str);

		return convertView;
	}

	/**
	 * 接口回调
	 * 
	 * @param chaoYouAdapterInterface
	 */
	public void setChaoYouAdapterData(ChaoYouAdapterInterface chaoYouAdapterInterface) {
		this.chaoYouAdapterInterface = chaoYouAdapterInterface;
	}

}
