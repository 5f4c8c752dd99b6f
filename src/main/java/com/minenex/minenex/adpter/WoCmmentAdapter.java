/*
 * Binds the user's comments to list rows, reusing one inflated row view per visible item. getView
 * looks up the row's ViewHolder from the view tag and loads the article picture and the author
 * avatar through the shared BitmapUtils. It then fills in the comment text, the article title and
 * page views, and a relative publish time. Each row's delete area passes its position to the
 * interface registered through setWoCommentAdapterDeleteCommentInteraface, and that owner performs
 * the deletion and refreshes the adapter.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.CommentsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class WoCmmentAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy: getCount and getView read it on every call, so the
	 * owner changes it in place and then calls notifyDataSetChanged.
	 */
	private List<CommentsBean> listCommentsBeans;
	private Context context;
	private BitmapUtils mBitmapUtils;
	/**
	 * Receives delete taps; it must be set before any row's delete area is tapped, because onClick
	 * calls it without a check.
	 */
	private WoCommentAdapterDeleteCommentInteraface mWoCommentAdapterDeleteCommentInteraface;

	public WoCmmentAdapter(List<CommentsBean> listCommentsBeans,
			Context context) {
		this.listCommentsBeans = listCommentsBeans;
		this.context = context;
		// Image loader obtained from BaseApplication and used for both the article picture and the
		// avatar.
		mBitmapUtils = BaseApplication.getBitmapUtilsWo(context);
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
		// The id is just the position, so ids shift when earlier items are removed.
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" }) @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means a new row: inflate it once and keep its looked-up views in a
		// ViewHolder tag, which recycled rows then reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_comment_item_lv, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The thumbnail comes from article.thumbnail first, else from the first section's media
		// image. A load without a uri first cancels the row's earlier load, so if neither exists
		// ivImg is empty.
		this.mBitmapUtils.display(viewHolder.ivImg, null);
		if(listCommentsBeans.get(position).article != null){
			if(listCommentsBeans.get(position).article.thumbnail != null){
				BitmapDisplayConfig config = new BitmapDisplayConfig();
				// API 21 added the getDrawable overload that takes a Theme; older versions use the
				// one-argument form.
				if (Build.VERSION.SDK_INT >= 21) {
					config.setLoadingDrawable(context.getResources().getDrawable(
							R.drawable.f_bg, context.getTheme()));
					config.setLoadFailedDrawable(context.getResources().getDrawable(
							R.drawable.f_bg, context.getTheme()));
				} else {
					config.setLoadingDrawable(context.getResources().getDrawable(
							R.drawable.f_bg));
					config.setLoadFailedDrawable(context.getResources().getDrawable(
							R.drawable.f_bg));
				}
				this.mBitmapUtils.display(viewHolder.ivImg, listCommentsBeans.get(position).article.thumbnail.path, config);
			} else if((listCommentsBeans.get(position).article != null) && (listCommentsBeans.get(position).article.sections != null) && (listCommentsBeans.get(position).article.sections.size()>0)){
				if(listCommentsBeans.get(position).article.sections.get(0).media != null){
					if(listCommentsBeans.get(position).article.sections.get(0).media.image != null){
						BitmapDisplayConfig config = new BitmapDisplayConfig();
						if (Build.VERSION.SDK_INT >= 21) {
							config.setLoadingDrawable(context.getResources().getDrawable(
									R.drawable.f_bg, context.getTheme()));
							config.setLoadFailedDrawable(context.getResources().getDrawable(
									R.drawable.f_bg, context.getTheme()));
						} else {
							config.setLoadingDrawable(context.getResources().getDrawable(
									R.drawable.f_bg));
							config.setLoadFailedDrawable(context.getResources().getDrawable(
									R.drawable.f_bg));
						}
						this.mBitmapUtils.display(viewHolder.ivImg, listCommentsBeans.get(position).article.sections.get(0).media.image.path, config);
					}
				}
				
			} 
		}
		
	
		
		// Avatar loads show f_header while loading and on failure, whereas the article picture
		// uses the f_bg placeholder.
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		if (Build.VERSION.SDK_INT >= 21) {
			config.setLoadingDrawable(context.getResources().getDrawable(
					R.drawable.f_header, context.getTheme()));
			config.setLoadFailedDrawable(context.getResources().getDrawable(
					R.drawable.f_header, context.getTheme()));
		} else {
			config.setLoadingDrawable(context.getResources().getDrawable(
					R.drawable.f_header));
			config.setLoadFailedDrawable(context.getResources().getDrawable(
					R.drawable.f_header));
		}
		if(listCommentsBeans.get(position).article != null){
			this.mBitmapUtils.display(viewHolder.ivHeader, listCommentsBeans.get(position).article.author.avatar, config);
			viewHolder.tvName.setText(listCommentsBeans.get(position).article.author.display_name);
		}
		// Cleared first because the row may be recycled; without this, a row whose article is null
		// or whose date fails to parse would show the previous row's time.
		viewHolder.tvTime.setText("");
		if(listCommentsBeans.get(position).article != null){
			// tvTitle gets the comment's own text, while tvContent and tvComment take the
			// article's title and pageviews.
			viewHolder.tvTitle.setText(listCommentsBeans.get(position).text);
			viewHolder.tvContent.setText(listCommentsBeans.get(position).article.title);
			viewHolder.tvComment.setText(listCommentsBeans.get(position).article.pageviews);
			
			String date = listCommentsBeans.get(position).article.published_at;
			CharSequence str = null;
			try {
				// Replacing '+' with 'GMT+' turns an offset such as +08:00 into GMT+08:00, a
				// general time zone form, before parsing with the Z pattern.
				Date df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
						.parse(date.replace("+", "GMT+"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.format(df);
				// The returned text may contain a comma-separated time part, which the split below
				// drops.
				str = DateUtils.getRelativeDateTimeString(context, 
						df.getTime(),
				      0L, 
				      0L,
				      0);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// str stays null when parsing fails, and tvTime then stays empty.
			if (str != null) {
				// 只显示相对时间中全角逗号前的部分
				String[] aa = ((String)str).split("[，,]");
				// For example, 'x, y' splits into 'x' and ' y' and shows ' x'; text with no comma
				// is shown whole after the leading space.
				viewHolder.tvTime.setText(" "+aa[0]);
			}
		
		}
		
		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the one it had when first created.
		viewHolder.rlayoutDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWoCommentAdapterDeleteCommentInteraface.deleteComment(position);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		private ImageView ivHeader;
		private ImageView ivImg;
		private RelativeLayout rlayoutDelete;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvComment;

		public ViewHolder(View view) {
			ivHeader = (ImageView) view
					.findViewById(R.id.iv_fragment_comment_item_lv_header);
			ivImg = (ImageView) view
					.findViewById(R.id.iv_fragment_comment_item_lv_img);
			rlayoutDelete = (RelativeLayout) view
					.findViewById(R.id.rlayout_fragment_comment_item_lv_delete);
			tvName = (TextView) view
					.findViewById(R.id.tv_fragment_comment_item_lv_name);
			tvTime = (TextView) view
					.findViewById(R.id.tv_fragment_comment_item_lv_time);
			tvTitle = (TextView) view
					.findViewById(R.id.tv_fragment_comment_item_lv_title);
			tvContent = (TextView) view
					.findViewById(R.id.tv_fragment_comment_item_lv_content);
			tvComment = (TextView) view
					.findViewById(R.id.tv_fragment_comment_item_lv_comment);
		}
	}
	
	public interface WoCommentAdapterDeleteCommentInteraface{
		/**
		 * location is the adapter position of the tapped row, which is also its index in the list
		 * passed to the constructor.
		 */
		void deleteComment(int location);
	}
	
	public void setWoCommentAdapterDeleteCommentInteraface(WoCommentAdapterDeleteCommentInteraface mWoCommentAdapterDeleteCommentInteraface){
		this.mWoCommentAdapterDeleteCommentInteraface = mWoCommentAdapterDeleteCommentInteraface;
	}
}
