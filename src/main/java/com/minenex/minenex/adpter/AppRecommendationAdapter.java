/*
 * Fills one cell per AppRecommendationBean from the caller's list, showing its icon, name and
 * description. Each cell is inflated once and then reused through a ViewHolder kept in the view's
 * tag. The bean's path is not read here.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.bean.AppRecommendationBean;

import java.util.List;

/**
 * 应用推荐的格子：图标、名称、简介
 */
public class AppRecommendationAdapter extends SimpleBaseAdapter {
    private List<AppRecommendationBean> mList;

    /**
     * The caller's list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    public AppRecommendationAdapter(List<AppRecommendationBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Overrides the base class, which returns null, so callers receive the bean itself.
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh cell, which is inflated and tagged. A recycled cell
        // returns its holder from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_recommendation, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppRecommendationBean bean = mList.get(position);
        // getIcon holds a drawable resource id, not an image.
        holder.ivIcon.setImageResource(bean.getIcon());
        holder.tvName.setText(bean.getName());
        holder.tvDescription.setText(bean.getDescription());
        return convertView;
    }

    /**
     * Caches the three child views of one cell.
     */
    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvDescription;

        ViewHolder(View v) {
            ivIcon = (ImageView) v.findViewById(R.id.iv_item_app_recommendation_icon);
            tvName = (TextView) v.findViewById(R.id.tv_item_app_recommendation_name);
            tvDescription = (TextView) v.findViewById(R.id.tv_item_app_recommendation_description);
        }
    }
}
