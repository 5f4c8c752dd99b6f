/*
 * Shows an auto-scrolling banner of ImageFragment pages with a three-dot indicator. The pager
 * reports a huge page count and starts in the middle, so swiping either way looks endless while
 * each page maps to entry position%3. A Handler advances the page every three seconds unless the
 * user is dragging, and the page-change listener both tracks that drag state and moves the
 * highlighted dot. onCreateView must set up the indicator and pager before autoScroll starts, and
 * onDestroyView removes the pending runnable so it stops acting on the destroyed pager.
 */
package com.minenex.minenex.banner;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minenex.app.R;

import java.util.ArrayList;

public class BannerFragment extends Fragment {

	private static final int DURATION_AUTO_SCROLL = 3000;
	/**
	 * Large enough that the user never reaches either end; pages only differ by their index modulo
	 * 3.
	 */
	private static final int COUNT_BANNER = 100000;
	private ViewPager mPager;
	private boolean mIsDragging;

	private Handler mHandler = new Handler();
	private Runnable mAutoScrollRunnable;

	class BannerAdapter extends FragmentStatePagerAdapter {

		public BannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter drops off-screen pages, so a new fragment is built for
			// each visited index.
			ImageFragment f = new ImageFragment();
			f.changeImg(position%3);
			return f;
		}

		@Override
		public int getCount() {
			return COUNT_BANNER;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_banner, container,
				false);

		initImgIndicator(layout);
		initViewPager(layout);

		autoScroll();

		return layout;
	}

	@Override
	public void onDestroyView() {
		mHandler.removeCallbacks(mAutoScrollRunnable);
		super.onDestroyView();
	}

	private void autoScroll() {
		// Removing any earlier runnable first keeps a repeated call from leaving two loops
		// posting.
		mHandler.removeCallbacks(mAutoScrollRunnable);
		mAutoScrollRunnable = new Runnable() {
			@Override
			public void run() {
				if (!mIsDragging) {
					int currentItem = mPager.getCurrentItem();
					mPager.setCurrentItem(currentItem + 1);
				}
				// The runnable reposts itself even while dragging, so scrolling resumes on the
				// next tick after release.
				mHandler.postDelayed(this, DURATION_AUTO_SCROLL);
			}
		};
		mHandler.postDelayed(mAutoScrollRunnable, DURATION_AUTO_SCROLL);
	}

	private ArrayList<ImageView> mImgIndicator = new ArrayList<ImageView>();
	private int[] mImgIndicatorIDs = { R.id.imageView1,
			R.id.imageView2, R.id.imageView3 };

	private void initImgIndicator(View layout) {
		for (int i = 0; i < mImgIndicatorIDs.length; i++) {
			ImageView img = (ImageView) layout.findViewById(mImgIndicatorIDs[i]);
			if(i==0) {
				img.setImageResource(R.drawable.trend_dot_night);
			}
			mImgIndicator.add(img);
		}
	}

	private void initViewPager(View layout) {
		mPager = (ViewPager) layout.findViewById(R.id.pager);
		FragmentManager fm = getChildFragmentManager();
		mPager.setAdapter(new BannerAdapter(fm));
		mPager.setOnPageChangeListener(new BannerPagerChangeListener());
		// Starting at 50000 leaves about 50000 pages on each side.
		mPager.setCurrentItem(50000);
	}


	class BannerPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// SETTLING leaves the flag unchanged, so after a drag the auto-scroll waits until the
			// page has settled to idle.
			switch(state) {
				case ViewPager.SCROLL_STATE_IDLE:
					mIsDragging = false;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					mIsDragging = true;
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int postion) {
			// For example page 50001 gives 50001%3 = 0, lighting the first dot.
			changeInidcatorImg(postion%mImgIndicatorIDs.length);
		}
	}

	private void changeInidcatorImg(int postion) {
		// Highlights only the dot at the given index and resets the other two.
		for (int i = 0; i < 3; i++) {
			ImageView img = mImgIndicator.get(i);
			if(i==postion) {
				img.setImageResource(R.drawable.trend_dot_day);

			}else {
				img.setImageResource(R.drawable.trend_dot_night);

			}
		}
	}

}
