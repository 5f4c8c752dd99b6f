/*
 * Builds the profile screen: a header with avatar, background image, login text and links to the
 * edit and settings screens, above a pager of three child lists (articles, comments, likes) picked
 * by a top radio group. onCreateView looks up the views, builds the pager and attaches the
 * listeners, and onResume redraws the header from the static BaseApplication.account. Whether the
 * pull-to-refresh view and the empty-content panel show is decided from static BaseApplication
 * flags that the child fragments set after loading; for example, WoLoveFragment sets
 * likesHaveContent. A pull at either end waits one second, closes its indicator and asks the child
 * named by flagFragmentIndex to reload.
 */
package com.minenex.minenex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.LoginActivity;
import com.minenex.minenex.ModityActivity;
import com.minenex.minenex.SettingActivity;
import com.minenex.minenex.view.CircleImageView;
import com.minenex.minenex.view.NoScrollViewPager;
import com.minenex.minenex.view.PullToRefreshView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我
 */
public class WoFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * Starts hidden in initViews and is shown only when the current tab is logged in and has its
     * ten-or-more flag set.
     */
    private PullToRefreshView pullToRefreshView;

    private CircleImageView ivHeader;
    private ImageView ivModify;
    private TextView tvSetting;
    private TextView tvLogin;
    private ImageView ivImg;
    private BitmapUtils bitmapUtils;

    private NoScrollViewPager noScrollViewPager;
    private RadioGroup rgTop;

    private MyWoFragmentPagerAdaper woAdaper;
    /**
     * Pager pages in tab order; the adapter reads them by position, so indexes 0, 1 and 2 match
     * the setCurrentItem calls in the tab listener.
     */
    private List<Fragment> listFragments = new ArrayList<Fragment>();
    private MyListener listener = new MyListener();

    /**
     * Kept as fields so the refresh callbacks can call each child's initDatas directly.
     */
    private ArticleFragment fragment;
    private WoCommentFragment commentFragment;
    private WoLoveFragment loveFragment;
    private FeedbackFragment feedBackFragment;

    /**
     * Selects which list a pull refresh reloads: 1 article, 2 comments, 3 likes. A value of 0
     * means a refresh only closes its indicator. It starts at 1 for the article tab shown first
     * and changes when a top tab changes.
     */
    private int flagFragmentIndex = 1;

    /**
     * Panel shown in place of the list when the user is logged out or the current tab has nothing;
     * tvContent holds the message it shows.
     */
    private RelativeLayout relativeLayoutNoContent;
    private TextView tvContent;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so no layout attributes come from the container; SuppressLint
        // covers the lint warning for that.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_wo, null);
        bitmapUtils = BaseApplication.getBitmapUtils(getActivity());
        // Static handle to this view for use elsewhere; onDestroyView clears it again.
        BaseApplication.view = view;
        TCAgent.LOG_ON = true;
        TCAgent.init(getActivity());
        TCAgent.setReportUncaughtExceptions(true);

        // initFragments and initEvents use the fields that initViews looks up, so initViews must
        // run first.
        initViews(view);
        initFragments();
        initEvents();

        return view;
    }

    /**
     * Redraws shared state on every onResume, so changes made on the login or edit screens show on
     * return. When logged out, only the login text changes and list visibility is left as it was.
     * When logged in, the current page decides: with no items the list is hidden and the panel
     * shown; with items but its ten-or-more flag unset, the panel stays hidden and the pull view
     * is gone. flagFragmentIndex is not touched here.
     */
    private void initDatas() {
        Log.i("123avatar", BaseApplication.account.avatar + "");

        if (BaseApplication.account.isLogin == false) {
            tvLogin.setText("点击头像登录");
            tvLogin.setClickable(true);
        } else {
            tvLogin.setText(BaseApplication.account.name + "");
            // The fallback image is set just before each display call, so a failed avatar shows
            // f_header_big and a failed background shows wo_bg.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.f_header_big);
            bitmapUtils.display(ivHeader, BaseApplication.account.avatar);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.wo_bg);
            bitmapUtils.display(ivImg, BaseApplication.account.background);
            tvLogin.setClickable(false);
            ivModify.setClickable(true);

            // Shown first, then hidden again below if the current page has fewer than ten items or
            // none.
            pullToRefreshView.setVisible();
                noScrollViewPager.setVisibility(View.VISIBLE);
                // Page 0 reads the article flags and page 1 the comment flags; any other index
                // falls through to the like flags.
                if (noScrollViewPager.getCurrentItem() == 0) {
                if (BaseApplication.articleHaveContent) {
                    if (BaseApplication.articleHaveContent10 ) {
                        pullToRefreshView.setVisible();
                    }else {
                        pullToRefreshView.setGone();
                    }
                    relativeLayoutNoContent.setVisibility(View.GONE);
                } else {
                    pullToRefreshView.setGone();
                    relativeLayoutNoContent.setVisibility(View.VISIBLE);
                }
                } else if (noScrollViewPager.getCurrentItem() == 1) {
                if (BaseApplication.commentsHaveContent) {
                    if (BaseApplication.commentsHaveContent10 ) {
                        pullToRefreshView.setVisible();
                    }else {
                        pullToRefreshView.setGone();
                    }
                    relativeLayoutNoContent.setVisibility(View.GONE);
                } else {
                    pullToRefreshView.setGone();
                    relativeLayoutNoContent.setVisibility(View.VISIBLE);
                }
                } else {
                if (BaseApplication.likesHaveContent) {
                    if (BaseApplication.likesHaveContent10 ) {
                        pullToRefreshView.setVisible();
                    }else {
                        pullToRefreshView.setGone();
                    }
                    relativeLayoutNoContent.setVisibility(View.GONE);
                } else {
                    pullToRefreshView.setGone();
                    relativeLayoutNoContent.setVisibility(View.VISIBLE);
                }
                }
            }
        // The radio group's fourth child is taken as the draft button. When it is checked, both
        // the pull view and the panel are hidden, overriding the choices above whether or not the
        // user is logged in.
        if (((RadioButton)rgTop.getChildAt(3).findViewById(R.id.rb_fragment_wo_draft)).isChecked()) {
            pullToRefreshView.setGone();
            relativeLayoutNoContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only while the static reference still points at this fragment's view, so a view
        // stored later by another instance stays in place.
        if (BaseApplication.view == getView()) {
            BaseApplication.view = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    private void initEvents() {
        // 刷新
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        // Each tab moves the pager and sets the empty message, then picks visibility and
        // flagFragmentIndex. Logged out or empty gives the panel and flag 0, so pulls only close
        // their indicator. With content, the flag becomes 1, 2 or 3 and the pull view shows only
        // if the ten-or-more flag is set. For example, logged in with 4 likes: likesHaveContent is
        // true and likesHaveContent10 false, so the panel is hidden, the pull view is gone and the
        // flag is 3.
        rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_fragment_wo_article:
                        noScrollViewPager.setCurrentItem(0);
                        tvContent.setText("你还没有发布的文章");
                        // The flags are read as they stand at the moment the tab is picked; they
                        // change only when a child's request returns.
                        if (BaseApplication.account.isLogin == true) {
                            if (BaseApplication.articleHaveContent) {
                                if (BaseApplication.articleHaveContent10 ) {
                                    pullToRefreshView.setVisible();
                                }else {
                                    pullToRefreshView.setGone();
                                }
                                relativeLayoutNoContent.setVisibility(View.GONE);
                                flagFragmentIndex = 1;
                            } else {
                                pullToRefreshView.setGone();
                                relativeLayoutNoContent.setVisibility(View.VISIBLE);
                                flagFragmentIndex = 0;
                            }
                        } else {
                            pullToRefreshView.setGone();
                            relativeLayoutNoContent.setVisibility(View.VISIBLE);
                            flagFragmentIndex = 0;
                        }
                        break;
                    case R.id.rb_fragment_wo_comment:
                        tvContent.setText("你还没有评论的文章");
                        noScrollViewPager.setCurrentItem(1);
                        if (BaseApplication.account.isLogin == true) {
                            if (BaseApplication.commentsHaveContent) {
                                if (BaseApplication.commentsHaveContent10 ) {
                                    pullToRefreshView.setVisible();
                                }else {
                                    pullToRefreshView.setGone();
                                }
                                relativeLayoutNoContent.setVisibility(View.GONE);
                                flagFragmentIndex = 2;
                            } else {
                                pullToRefreshView.setGone();
                                relativeLayoutNoContent.setVisibility(View.VISIBLE);
                                flagFragmentIndex = 0;
                            }
                        } else {
                            pullToRefreshView.setGone();
                            relativeLayoutNoContent.setVisibility(View.VISIBLE);
                            flagFragmentIndex = 0;
                        }
                        break;
                    case R.id.rb_fragment_wo_love:
                        tvContent.setText("你还没有喜欢的文章");
                        noScrollViewPager.setCurrentItem(2);
                        if (BaseApplication.account.isLogin == true) {
                            if (BaseApplication.likesHaveContent) {
                                if (BaseApplication.likesHaveContent10 ) {
                                    pullToRefreshView.setVisible();
                                }else {
                                    pullToRefreshView.setGone();
                                }
                                relativeLayoutNoContent.setVisibility(View.GONE);
                                flagFragmentIndex = 3;
                            } else {
                                pullToRefreshView.setGone();
                                relativeLayoutNoContent.setVisibility(View.VISIBLE);
                                flagFragmentIndex = 0;
                            }
                        } else {
                            pullToRefreshView.setGone();
                            relativeLayoutNoContent.setVisibility(View.VISIBLE);
                            flagFragmentIndex = 0;
                        }
                        break;
                    // Drafts always hide both the pull view and the panel, and use flag 0, so a
                    // pull there reloads nothing.
                    case R.id.rb_fragment_wo_draft:
                        noScrollViewPager.setCurrentItem(3);
                        pullToRefreshView.setGone();
                        relativeLayoutNoContent.setVisibility(View.GONE);
                        flagFragmentIndex = 0;
                        break;
                }
            }
        });

        ivModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ModityActivity.class);
                startActivity(intent);
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        // The avatar opens the login screen whether or not the user is logged in; request code 0
        // is the code onActivityResult matches.
        ivHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initFragments() {
        fragment = new ArticleFragment();
        listFragments.add(fragment);
        commentFragment = new WoCommentFragment();
        listFragments.add(commentFragment);
        loveFragment = new WoLoveFragment();
        listFragments.add(loveFragment);


        // The child fragment manager is used because the pages live inside this fragment.
        woAdaper = new MyWoFragmentPagerAdaper(getChildFragmentManager());

        noScrollViewPager.setAdapter(woAdaper);
        noScrollViewPager.setOnPageChangeListener(listener);
        // A limit of 4 is above the three pages, so the pager keeps every page's fragment alive
        // instead of destroying the ones off screen.
        noScrollViewPager.setOffscreenPageLimit(4);
    }

    private void initViews(View view) {
        noScrollViewPager = (NoScrollViewPager) view
                .findViewById(R.id.noscviewPager_fragment_wo_buttom);
        rgTop = (RadioGroup) view.findViewById(R.id.rg_activity_main_wo_top);
        pullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.refeshview_fragment_wo_top);

        ivModify = (ImageView) view
                .findViewById(R.id.iv_fragment_wo_to_modify);
        tvSetting = (TextView) view.findViewById(R.id.tv_fragment_wo_setting);

        tvLogin = (TextView) view.findViewById(R.id.tv_fragment_wo_login);
        ivHeader = (CircleImageView) view
                .findViewById(R.id.iv_fragment_wo_header);
        ivImg = (ImageView) view.findViewById(R.id.iv_fragment_wo_img);

        relativeLayoutNoContent = (RelativeLayout) view.findViewById(R.id.rl_fragment_wo_no_content);
        tvContent = (TextView) view.findViewById(R.id.tv_fragment_wo_content);

        // Stays hidden until initDatas or a tab change finds ten or more items for the current
        // tab.
        pullToRefreshView.setGone();
    }

    // 重新设置高度
    public void resetViewPagerHeight(int position) {
        // 当前选中的条目
        View view = noScrollViewPager.getChildAt(position);
        // The view comes from the pager's children by index, and nothing is done if there is no
        // child at that index. Measuring with UNSPECIFIED width and height lets the child report
        // its full natural height.
        if (view != null) {
            // Calculate the measure spec
            int widthMeasureSpec = 0;
            int heightMeasureSpec = 0;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            view.measure(widthMeasureSpec, heightMeasureSpec);
            int h = view.getMeasuredHeight();
            // 更新pager高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) noScrollViewPager
                    .getLayoutParams();
            // The cast above needs the pager's parent to be a LinearLayout. The new height is the
            // measured height plus 50 pixels; for example, a child measuring 800 makes the pager
            // 850 tall.
            layoutParams.height = h + 50;
            noScrollViewPager.setLayoutParams(layoutParams);
        }
    }

    // adapter
    public class MyWoFragmentPagerAdaper extends FragmentPagerAdapter {

        public MyWoFragmentPagerAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter calls getItem only when its
            // manager holds no fragment for that position yet.
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

    }

    // listener
    public class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Each page change re-measures the newly selected page and resizes the pager to fit it,
         * because the pager's height is set by hand in resetViewPagerHeight.
         */
        @Override
        public void onPageSelected(int position) {
            // 重置pager高度
            resetViewPagerHeight(position);

            switch (position) {
            }
        }

    }

    // 底部刷新
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // Posts to the view's queue and runs after 1000 ms: it closes the footer indicator, then
        // reloads the child named by flagFragmentIndex; 0 or any other value only closes the
        // indicator. The child's request is asynchronous, so the indicator is gone before new data
        // arrives. The view parameter is unused, and the field is used instead.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 刷新结束
                pullToRefreshView.onFooterRefreshComplete();
                // 刷新数据
                switch (flagFragmentIndex) {
                    case 1:
                        fragment.initDatas();
                        break;
                    case 2:
                        commentFragment.initDatas();
                        break;
                    case 3:
                        loveFragment.initDatas();
                        break;
                }
            }
        }, 1000);
    }

    // 顶部刷新
    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        // Same as the footer path, except that it closes the header indicator; both ends call the
        // same initDatas on the child.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 刷新结束
                pullToRefreshView.onHeaderRefreshComplete();
                // 刷新数据
                switch (flagFragmentIndex) {
                    case 1:
                        fragment.initDatas();
                        break;
                    case 2:
                        commentFragment.initDatas();
                        break;
                    case 3:
                        loveFragment.initDatas();
                        break;
                }
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 from the avatar with result code 1 is handled; any other result
        // leaves the header alone. Unlike initDatas, images load only when the avatar is non-null
        // and non-empty, using whatever load-failed image was configured last. onResume, which
        // follows on return, runs initDatas as well.
        if (requestCode == 0 && resultCode == 1) {
            if (BaseApplication.account.isLogin == false) {
                tvLogin.setText("点击头像登录");
                tvLogin.setClickable(true);
            } else {
                tvLogin.setText(BaseApplication.account.name + "");
                if (BaseApplication.account.avatar != null
                        && !BaseApplication.account.avatar.equals("")) {
                    bitmapUtils.display(ivHeader,
                            BaseApplication.account.avatar);
                    bitmapUtils.display(ivImg, BaseApplication.account.background);
                }
                tvLogin.setClickable(false);
            }
        }
    }
}
