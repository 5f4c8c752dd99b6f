/*
 * Profile screen whose header holds an avatar, a login label and a background image, placed above
 * a non-swipable pager of fragments chosen by a radio group. onCreate inflates the layout,
 * publishes its root view through BaseApplication.view, then builds the views, fragments and
 * listeners in that order. onResume reloads the login state from BaseApplication.account and the
 * background path from shared preferences every time the screen comes back. The login screen is
 * opened with request code 0, and a result of 1 refreshes the header. The pull-to-refresh view
 * only runs a one-second animation, and whether it is shown depends on login state and the
 * selected tab.
 */
package com.minenex.minenex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minenex.app.R;
import com.minenex.minenex.fragment.ArticleFragment;
import com.minenex.minenex.fragment.WoCommentFragment;
import com.minenex.minenex.fragment.WoLoveFragment;
import com.minenex.minenex.utils.FileUtils;
import com.minenex.minenex.view.NoScrollViewPager;
import com.minenex.minenex.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wo界面的Activity
 */
public class WoActivity extends FragmentActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    /**
     * Three fragments, whose list positions are the pager positions.
     */
    private List<Fragment> listFragments = new ArrayList<Fragment>();
    private MyWoFragmentPagerAdaper woAdaper;
    private NoScrollViewPager noScrollViewPager;
    /**
     * Resizes the pager whenever a page is selected.
     */
    private MyListener listener = new MyListener();
    private RadioGroup rgTop;
    private PullToRefreshView pullToRefreshView;
    // 进入修改界面的图片
    private ImageView ivModify;
    private TextView tvSetting;
    // 头像
    private ImageView ivHeader;
    // 登录
    private TextView tvLogin;
    private ImageView ivImg;
    private BitmapUtils bitmapUtils;
    private SharedPreferences prefs;
    /**
     * Kept so that onDestroy clears BaseApplication.view only while it still points at this
     * screen's view.
     */
    private View contentView;


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(R.layout.fragment_wo, null);
        setContentView(view);
        bitmapUtils = BaseApplication.getBitmapUtils(this);
        // Shares this screen's root view through a static field; onDestroy clears it again.
        BaseApplication.view = view;
        contentView = view;

        initViews();

        initFragments();

        initEvents();

    }

    private void initDatas() {
        // The private "minenex" preferences, whose "path" key holds the file path of the
        // background image.
        prefs = getSharedPreferences("minenex", Context.MODE_PRIVATE);

        // When logged out, the login label is made clickable and refresh is hidden. When logged
        // in, it shows the name and the avatar (if the avatar is non-empty) and reveals the pager
        // and the tabs.
        if (!BaseApplication.account.isLogin) {
            tvLogin.setText("登 录");
            tvLogin.setClickable(true);
            pullToRefreshView.setGone();
        } else {
            tvLogin.setText(""+BaseApplication.account.name);
            if (!BaseApplication.account.avatar.equals("")) {
                bitmapUtils.display(ivHeader, BaseApplication.account.avatar);
            }
            tvLogin.setClickable(false);
            pullToRefreshView.setVisible();
            noScrollViewPager.setVisibility(View.VISIBLE);
            rgTop.setVisibility(View.VISIBLE);
        }

        String path = prefs.getString("path", null);
        // The image is loaded only when a path is stored and the file exists; the load-failure
        // fallback to wo_bg is configured before display.
        if (path!=null && FileUtils.isFileExists(path)) {
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.wo_bg);
            bitmapUtils.display(ivImg, path);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return so that changes made on the login, modify or settings screens
        // appear here.
        initDatas();
    }

    @Override
    protected void onDestroy() {
        if (BaseApplication.view == contentView) {
            BaseApplication.view = null;
        }
        super.onDestroy();
    }

    private void initEvents() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first three tabs show refresh only when logged in; the draft tab always
                // hides it.
                switch (checkedId) {
                    case R.id.rb_fragment_wo_article:
                        noScrollViewPager.setCurrentItem(0);
                        if (BaseApplication.account.isLogin) {
                            pullToRefreshView.setVisible();
                        }else {
                            pullToRefreshView.setGone();
                        }
                        break;
                    case R.id.rb_fragment_wo_comment:
                        noScrollViewPager.setCurrentItem(1);
                        if (BaseApplication.account.isLogin) {
                            pullToRefreshView.setVisible();
                        }else {
                            pullToRefreshView.setGone();
                        }

                        break;
                    case R.id.rb_fragment_wo_love:
                        noScrollViewPager.setCurrentItem(2);
                        if (BaseApplication.account.isLogin) {
                            pullToRefreshView.setVisible();
                        }else {
                            pullToRefreshView.setGone();
                        }

                        break;
                    case R.id.rb_fragment_wo_draft:
                        noScrollViewPager.setCurrentItem(3);
                        pullToRefreshView.setGone();
                        break;

                    default:
                        break;
                }
            }
        });

        ivModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(WoActivity.this, ModityActivity.class);
                startActivity(i);
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(WoActivity.this, SettingActivity.class);
                startActivity(i);
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(WoActivity.this, LoginActivity.class);
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(i, 0);
            }
        });
    }

    private void initFragments() {

        listFragments.add(new ArticleFragment());
        listFragments.add(new WoCommentFragment());
        listFragments.add(new WoLoveFragment());

        woAdaper = new MyWoFragmentPagerAdaper(getSupportFragmentManager());
        noScrollViewPager.setAdapter(woAdaper);
        noScrollViewPager.setOnPageChangeListener(listener);
        // A limit of 4 covers every page, so fragments are kept alive rather than rebuilt when
        // tabs change.
        noScrollViewPager.setOffscreenPageLimit(4);
    }

    private void initViews() {
        noScrollViewPager = (NoScrollViewPager) findViewById(R.id.noscviewPager_fragment_wo_buttom);
        rgTop = (RadioGroup) findViewById(R.id.rg_activity_main_wo_top);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.refeshview_fragment_wo_top);
        ivModify = (ImageView) findViewById(R.id.iv_fragment_wo_to_modify);
        tvSetting = (TextView) findViewById(R.id.tv_fragment_wo_setting);
        tvLogin = (TextView) findViewById(R.id.tv_fragment_wo_login);
        ivHeader = (ImageView) findViewById(R.id.iv_fragment_wo_header);
        ivImg = (ImageView) findViewById(R.id.iv_fragment_wo_img);
        pullToRefreshView.setGone();
    }

    /**
     * Supplies fragments from listFragments by position, so its count follows that list's size.
     */
    public class MyWoFragmentPagerAdaper extends FragmentPagerAdapter {
        public MyWoFragmentPagerAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

    }

    public class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Resizes before the switch; the switch has only a default branch and does nothing
            // else.
            resetViewPagerHeight(arg0);
            switch (arg0) {
                default:
                    break;
            }
        }
    }

    /**
     * Measures the pager's child view at this index with unspecified constraints (measure(0,0)) to
     * get its natural height, then sets the pager height to that plus 50 px; for example, a child
     * of 800 px gives 850. The cast needs the pager's parent to be a LinearLayout, and a missing
     * child leaves the height unchanged.
     */
    public void resetViewPagerHeight(int position) {
        View child = noScrollViewPager.getChildAt(position);
        if (child != null) {
            child.measure(0, 0);
            int h = child.getMeasuredHeight();
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) noScrollViewPager.getLayoutParams();
            lp.height = h+50;
            noScrollViewPager.setLayoutParams(lp);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Only closes the indicator after one second; no data is loaded.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
               pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back sets result 1 before finishing; the method returns false for every key, so it never
    	// reports a key as handled.
    	if(keyCode == KeyEvent.KEYCODE_BACK ){
			setResult(1);
    		finish();
    	}
    	return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login request (code 0) that returns result 1 updates the header; a null or empty
        // avatar leaves the header image as it is.
        if (requestCode == 0 && resultCode == 1) {
            if (!BaseApplication.account.isLogin) {
                tvLogin.setText("登 录");
            }else {
                tvLogin.setText(""+BaseApplication.account.name);
                if (BaseApplication.account.avatar != null &&
                        !BaseApplication.account.avatar.equals("")) {
                    bitmapUtils.display(ivHeader, BaseApplication.account.avatar);
                }
            }
        }

        // Runs for every result and expects the fourth child of rgTop to hold the draft button;
        // while the draft tab is checked, refresh stays hidden, as the tab listener requires.
        if (((RadioButton) rgTop.getChildAt(3).findViewById
                (R.id.rb_fragment_wo_draft)).isChecked()) {
			pullToRefreshView.setGone();
		}
    }
}
