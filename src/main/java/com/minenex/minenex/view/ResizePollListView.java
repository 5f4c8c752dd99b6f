/*
 * Both constructors only pass through to ListView, so it behaves exactly like a plain ListView
 * wherever used.
 */
package com.minenex.minenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 编辑页的列表（头部、条目、尾部都由Activity添加）
 */
public class ResizePollListView extends ListView {

    public ResizePollListView(Context context) {
        super(context);
    }

    public ResizePollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
