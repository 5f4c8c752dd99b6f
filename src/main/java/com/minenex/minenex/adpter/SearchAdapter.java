/*
 * Binds article search results into rows of one shared layout, showing a category tag, a relative
 * publish time, a comment count, a title, an optional thumbnail, and share and image-explanation
 * buttons. Thumbnails load only when mobile data is off or the flag read by MyData from the
 * "imgOrZhineng" preferences is false. The share and explanation actions delegate to listeners
 * supplied through setShareInterface and setShowImgExplain, which the click handlers call
 * directly. Both must therefore be set before a row's buttons are tapped.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.http.HttpUtil;
import com.minenex.minenex.myinterface.ShareInterface;
import com.minenex.minenex.utils.MyData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private Context context;
	private List<ArticlesBean> listHomeRcs;
	private ShareInterface mShareInterface;
	private ShowImgExplain mShowImgExplain;
	/**
	 * Opened once in the constructor and read again on every bind, so a changed setting applies to
	 * rows as they are next drawn.
	 */
	private SharedPreferences prefs_imgOrZhineng;

	public SearchAdapter(List<ArticlesBean> list, Context context) {
		this.listHomeRcs = list;
		this.context = context;
		prefs_imgOrZhineng = context.getSharedPreferences("imgOrZhineng", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return listHomeRcs.size();
	}

	@Override
	public Object getItem(int position) {
		return listHomeRcs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"InflateParams", "SimpleDateFormat"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int flag = listHomeRcs.get(position).flag;
		ViewHolder2 viewHolder2;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_item, null);
			viewHolder2 = new ViewHolder2(convertView);
			convertView.setTag(viewHolder2);
		} else {
			viewHolder2 = (ViewHolder2) convertView.getTag();
		}
		// Each bind resets the row to the same background and full opacity before setTagAndNum,
		// which receives the row view itself, runs on it.
		convertView.setBackgroundColor(context.getResources().getColor(R.color.colorf9f9f9));
		convertView.setAlpha(1);

		if (listHomeRcs.get(position).categories != null && listHomeRcs.get(position).categories.size() > 0) {
			// Only the first category is passed, and the call is skipped when categories is null
			// or empty.
			BaseApplication.setTagAndNum(convertView, null, viewHolder2.tvTag, listHomeRcs.get(position).flag, listHomeRcs.get(position).categories.get(0), false, context);
		}
		// 头部时间
		String time_s = listHomeRcs.get(position).published_at;


		SimpleDateFormat sdf;
		Date df = null;
		String time = "";
		try {
			// The "+" of the offset becomes "GMT+" so the parser accepts it as a general time
			// zone. If parsing fails, time stays "", the split below yields one empty piece, and
			// the label shows a single space.
			df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(time_s.replace("+", "GMT+"));
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(df);
			// With flags of 0 the result is the relative span, a comma, then the clock time, for
			// example "3 hours ago, 9:00 AM". The split on an ASCII or full-width comma keeps "3
			// hours ago".
			time = (String) DateUtils.getRelativeDateTimeString(context, df.getTime(), 0, 0, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String[] time2 = time.split("[，,]");
		viewHolder2.tvTime.setText(" " + time2[0]);

		viewHolder2.tvTime.setVisibility(View.VISIBLE);
		// 评论数
		if (listHomeRcs.get(position).comments != null && !listHomeRcs.get(position).comments.equals("") && !listHomeRcs.get(position).comments.equals("0")) {
			viewHolder2.tvCommentNum.setText(listHomeRcs.get(position).comments);
			viewHolder2.tvCommentNum.setVisibility(View.VISIBLE);
		} else {
			viewHolder2.tvCommentNum.setVisibility(View.GONE);
		}
		// The title shown is the item's slug field.
		viewHolder2.tvTitle.setText(listHomeRcs.get(position).slug);
		//获取网络状态
		if (!HttpUtil.isMobileDataEnable(context) || !MyData.getImgOrZhineng(prefs_imgOrZhineng)) {
			if (listHomeRcs.get(position).thumbnail != null) {
				Glide.with(context).load(listHomeRcs.get(position).thumbnail.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).centerCrop().into(viewHolder2.ivImg);
				viewHolder2.ivImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.ivImg.setVisibility(View.GONE);
			}
		} else {
			viewHolder2.ivImg.setVisibility(View.GONE);
		}
		// Rebound on each bind so the share popup receives the flag of the item now in this row.
		viewHolder2.tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareInterface.showSharePop(listHomeRcs.get(position).getFlag());
			}

		});
		viewHolder2.llayoutExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowImgExplain.mShowImgExplainVoid();
			}
		});

		return convertView;
	}

	public void setShareInterface(ShareInterface shareInterface) {
		this.mShareInterface = shareInterface;
	}

	public void setShowImgExplain(ShowImgExplain mShowImgExplain) {
		this.mShowImgExplain = mShowImgExplain;
	}

	public interface ShowImgExplain {
		void mShowImgExplainVoid();
	}

	private class ViewHolder2 {
		private TextView tvTag;
		private TextView tvTitle;
		private TextView tvCommentNum;
		private TextView tvTime;
		private ImageView ivImg;
		private LinearLayout llayoutBackground;
		private TextView tvShare;
		private LinearLayout llayoutExplain;

		public ViewHolder2(View view) {
			this.tvTag = (TextView) view.findViewById(R.id.tv_adapter_category_item_tag);
			this.tvTitle = (TextView) view.findViewById(R.id.tv_adapter_category_item_title);
			this.tvCommentNum = (TextView) view.findViewById(R.id.tv_adapter_category_item_comment_number);
			this.tvTime = (TextView) view.findViewById(R.id.tv_adapter_category_item_time);
			this.ivImg = (ImageView) view.findViewById(R.id.iv_adapter_category_item_img);
			this.llayoutBackground = (LinearLayout) view.findViewById(R.id.llayout_adapter_category_item);
			this.tvShare = (TextView) view.findViewById(R.id.tv_adapter_category_item_share);
			this.llayoutExplain = (LinearLayout) view.findViewById(R.id.llayout_adapter_home_all_fragment_2_img_explain);
		}
	}

}
