/*
 * Binds a list of HomeCr items to rows inflated from home_cr_item, showing comments, likes, title,
 * description and one picture per row. Each row's views are found once and kept as a ViewHolder
 * tag, so recycled rows are rebound without new lookups. Images load through one xUtils
 * BitmapUtils created in the constructor, with f_bg shown when a load fails.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minenex.app.R;
import com.minenex.minenex.bean.HomeCr;

import java.util.List;

public class HomeCrAdapter extends BaseAdapter {
	private List<HomeCr> listHomeCrs;
	private Context context;
	private BitmapUtils bitmapUtils;

	public HomeCrAdapter(Context context, List<HomeCr> listHomeCrs) {
		super();
		this.context = context;
		this.listHomeCrs = listHomeCrs;
		// One BitmapUtils instance is shared by all rows of this adapter.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return listHomeCrs.size();
	}

	@Override
	public Object getItem(int position) {
		return listHomeCrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Every row uses the same layout, so any recycled view already carries a ViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_cr_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_pingjia.setText(listHomeCrs.get(position).getComments());
		// The like count is shown as the checkbox's label text.
		viewHolder.cb_love.setText(listHomeCrs.get(position).getLikes());
		viewHolder.tv_content.setText(listHomeCrs.get(position).getTitle());
		viewHolder.tv_jianjie.setText(listHomeCrs.get(position).getDescription());
		// The fallback image is set on every bind, before display starts, so it covers this row's
		// load if it fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_bg);
		bitmapUtils.display(viewHolder.iv_img, listHomeCrs.get(position).getPath());
		return convertView;
	}

	/**
	 * Holds the views of home_cr_item, found once when the row is first inflated.
	 */
	private class ViewHolder {
		private ImageView iv_img;
		private ImageView iv_header;
		private TextView tv_pingjia;
		private CheckBox cb_love;
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_jianjie;

		public ViewHolder(View view) {
			this.iv_img = (ImageView) view.findViewById(R.id.iv_home_cr_img);
			this.iv_header = (ImageView) view.findViewById(R.id.iv_home_cr_head);
			this.tv_pingjia = (TextView) view
					.findViewById(R.id.tv_home_cr_pingjia);
			this.cb_love = (CheckBox) view.findViewById(R.id.tv_home_cr_love);
			this.tv_content = (TextView) view
					.findViewById(R.id.tv_home_cr_content);
			this.tv_time = (TextView) view.findViewById(R.id.tv_home_cr_time);
			this.tv_jianjie = (TextView) view
					.findViewById(R.id.tv_home_cr_jianjie);
		}
	}
}
