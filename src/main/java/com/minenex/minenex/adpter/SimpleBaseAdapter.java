/*
 * Base for the list adapters here; it holds the context that subclasses inflate with.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 子类只需实现getCount和getView
 */
public abstract class SimpleBaseAdapter extends BaseAdapter {
    protected Context mContext;

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }
}
