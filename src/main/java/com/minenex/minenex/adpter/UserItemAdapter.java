/*
 * Renders the side-menu rows from a list of UserItem, and setList swaps in a new list and
 * refreshes. Each row shows an icon, title and hint, plus an optional top divider, count badge and
 * dot driven by the item's fields. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.bean.UserItem;

import java.util.List;

/**
 * 侧滑菜单的条目
 */
public class UserItemAdapter extends SimpleBaseAdapter {
    private List<UserItem> mList;

    public UserItemAdapter(Context context, List<UserItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the reference rather than copying the list, then redraws, so the caller can pass a
     * freshly built list.
     */
    public void setList(List<UserItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row still shows its previous item, so every view below is set on each call to
        // overwrite that state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserItem item = mList.get(position);
        // 第一行上方显示分隔线，高亮的条目显示小红点
        holder.vTopLine.setVisibility(item.isFirst() ? View.VISIBLE : View.GONE);
        holder.ivIcon.setImageResource(item.getIcon());
        holder.tvTitle.setText(item.getTitle());
        holder.tvHint.setText(item.getHint());
        // The count text is always set but shown only when the count is above zero. For example, 3
        // shows "3", and 0 or a negative value hides the badge.
        holder.tvNum.setText(String.valueOf(item.getNum()));
        holder.tvNum.setVisibility(item.getNum() > 0 ? View.VISIBLE : View.GONE);
        holder.vDot.setVisibility(item.isHighlight() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Cached child views of one row.
     */
    private static class ViewHolder {
        View vTopLine, vDot;
        ImageView ivIcon;
        TextView tvTitle, tvHint, tvNum;

        ViewHolder(View v) {
            vTopLine = v.findViewById(R.id.v_item_user_item_top_line);
            vDot = v.findViewById(R.id.v_item_user_item_dot);
            ivIcon = (ImageView) v.findViewById(R.id.iv_item_user_item_icon);
            tvTitle = (TextView) v.findViewById(R.id.tv_item_user_item_title);
            tvHint = (TextView) v.findViewById(R.id.tv_item_user_item_hint);
            tvNum = (TextView) v.findViewById(R.id.tv_item_user_item_num);
        }
    }
}
