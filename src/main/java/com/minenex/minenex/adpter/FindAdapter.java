/*
 * Shows a list of Find entries as image rows, picking each row's fixed background drawable from
 * the entry's index field. Rows are recycled through a ViewHolder stored in the view's tag, so
 * only the background is rewritten on each bind.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.minenex.app.R;
import com.minenex.minenex.bean.Find;

import java.util.List;

@SuppressLint("InflateParams")
public class FindAdapter extends BaseAdapter {
	private Context context;
	private List<Find> listFinds;

	public FindAdapter(Context context, List<Find> listFinds) {
		super();
		this.context = context;
		this.listFinds = listFinds;
	}

	private class ViewHolder {
		private ImageView ivImg;

		public ViewHolder(View view) {
			ivImg = (ImageView) view
					.findViewById(R.id.iv_fragment_find_item_img);
		}
	}

	@Override
	public int getCount() {
		return listFinds.size();
	}

	@Override
	public Object getItem(int position) {
		return listFinds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * getView 返回view
	 *
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view;
		ViewHolder viewHolder; // 引用所对应的位置
		// A row is inflated and tagged with a holder only when no recycled view is passed in;
		// otherwise the tagged holder is reused.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.fragment_find_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// 判断导航显示
		switch (listFinds.get(position).index) {
			case 0:
				viewHolder.ivImg.setBackgroundResource(R.drawable.find0);
				break;
			case 1:
				viewHolder.ivImg.setBackgroundResource(R.drawable.find1);
				break;
			case 2:
				viewHolder.ivImg.setBackgroundResource(R.drawable.find2);
				break;
			case 3:
				viewHolder.ivImg.setBackgroundResource(R.drawable.find3);
				break;

			default:
				break;
		}

		return view;
	}

}
