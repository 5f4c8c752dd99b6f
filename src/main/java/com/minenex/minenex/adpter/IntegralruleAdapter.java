/*
 * Shows one row per IntegralruleBean from the caller's list, with the action, daily limit and
 * points text taken from the bean's getters. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.bean.IntegralruleBean;

import java.util.List;

/**
 * 积分规则列表：行为、每日上限、得分说明
 */
public class IntegralruleAdapter extends SimpleBaseAdapter {
    private List<IntegralruleBean> mList;

    /**
     * Keeps the caller's list by reference, so edits to it appear after notifyDataSetChanged.
     */
    public IntegralruleAdapter(List<IntegralruleBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean instead of the base class's null.
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and tagged; recycled rows reuse their cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integralrule, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IntegralruleBean bean = mList.get(position);
        holder.tvAction.setText(bean.getActionString());
        holder.tvLimit.setText(bean.getLimit());
        holder.tvFraction.setText(bean.getProductfraction());
        return convertView;
    }

    /**
     * Cached child views of one row.
     */
    private static class ViewHolder {
        TextView tvAction, tvLimit, tvFraction;

        ViewHolder(View v) {
            tvAction = (TextView) v.findViewById(R.id.tv_item_integralrule_action);
            tvLimit = (TextView) v.findViewById(R.id.tv_item_integralrule_limit);
            tvFraction = (TextView) v.findViewById(R.id.tv_item_integralrule_fraction);
        }
    }
}
