/*
 * Binds a list of points-rule beans to item rows, showing getProductfraction as the name, getLimit
 * as the amount and getAction as a drawable resource id for the icon. setList replaces the list
 * and redraws the rows, and convertView recycling reuses the cached holder.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.bean.IntegralruleBean;

import java.util.List;

/**
 * 积分规则adapter
 *
 */
public class MyIntegralAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<IntegralruleBean> mLIntegralruleBeans;
	
	/**
	 * Keeps the row's three child views in the row's tag so recycled rows skip repeated lookups.
	 */
	private class ViewHolder{
		TextView tvGold;
		ImageView ivImg;
		TextView tvName;
		
		public ViewHolder(View mView) {
			ivImg = (ImageView) mView.findViewById(R.id.iv_item_myintefral_activity_img);
			
			tvGold = (TextView) mView.findViewById(R.id.tv_item_myitefral_activity_gold);
			tvName = (TextView) mView.findViewById(R.id.tv_item_myitefral_activity_name);
		}
	}
	
	/**
	 * Keeps the given list itself and triggers a rebind of visible rows.
	 */
	public void setList(List<IntegralruleBean> mLIntegralruleBeans) {
		this.mLIntegralruleBeans = mLIntegralruleBeans;
		notifyDataSetChanged();
	}

	public MyIntegralAdapter(List<IntegralruleBean> mLIntegralruleBeans, Context mContext) {
		super();
		this.mLIntegralruleBeans = mLIntegralruleBeans;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mLIntegralruleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mLIntegralruleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating against the parent without attaching gives the row the parent's layout
			// params, while the ListView does the attaching itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myintegral_activity, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(mLIntegralruleBeans.get(position).getProductfraction());
		viewHolder.tvGold.setText(mLIntegralruleBeans.get(position).getLimit());
		// getAction must return a drawable resource id, since setImageResource takes one.
		viewHolder.ivImg.setImageResource(mLIntegralruleBeans.get(position).getAction());
		
		return convertView;
	}

}
