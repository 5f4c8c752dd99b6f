/*
 * Fragment base for ViewPager pages that records visibility and calls lazyLoad every time the page
 * becomes visible, including repeat visits.
 */
package com.minenex.minenex.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载：页面对用户可见时才调用lazyLoad，子类自己判断视图是否已创建、是否已加载过
 */
public abstract class BaseCategoryFragment extends Fragment {
    /** 当前是否对用户可见（由ViewPager设置） */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            // This can run before the fragment's views are created.
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
