/*
 * Opens a swipeable detail view over the home feed's articles, read from the ACache entry
 * "HomeFragment1" and parsed with Gson. Each of the first ten articles becomes one pager page,
 * with the fragment class chosen by the article's type and style, and the pager opens on the
 * article given by the intent's "position" extra. A ten-entry flag list records which article
 * indices were viewed: on open and on each page selection. On back or when a fragment calls
 * detailActivityFinish, the flags go back to the caller as extras "item0" to "item9" with result
 * code 200.
 */
package com.minenex.minenex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minenex.app.R;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;
import com.minenex.minenex.cache.ACache;
import com.minenex.minenex.fragment.ListFragment;
import com.minenex.minenex.fragment.ListListViewFragment;
import com.minenex.minenex.fragment.PollFragment;
import com.minenex.minenex.fragment.QuizFragment;
import com.minenex.minenex.fragment.TextFragment;
import com.minenex.minenex.fragment.VideoFragment;
import com.minenex.minenex.myinterface.DetailToViewpagerItemInterface;
import com.minenex.minenex.utils.Logger;
import com.minenex.minenex.utils.MyData;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends FragmentActivity implements
		DetailToViewpagerItemInterface {
	private ViewPager mViewPager;
	private MyViewPagerAdapter mAdapter;
	/**
	 * Article index from the intent. It indexes mListArticlesBeans and mListClickItem, not the
	 * pager, whose page numbers can differ.
	 */
	private int position;
	/**
	 * Pager pages in article order, each tagged with its article index in the "position" argument;
	 * shorter than the article list when an article's type matches no fragment.
	 */
	private List<Fragment> mListFragments = new ArrayList<Fragment>();
	private List<ArticlesBean> mListArticlesBeans = new ArrayList<ArticlesBean>();
	private Context mContext;
	private List<Boolean> mListClickItem = new ArrayList<Boolean>();//记录点击过的item位置，将返回过来的数据保存到此结合中
	/**
	 * Read by GsonForArticles, so it must be assigned before that call.
	 */
	private SharedPreferences preferences_userIsClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = DetailActivity.this;
		setContentView(R.layout.activity_detail);
		// The key is "HomeFragment1". A null or empty entry skips parsing and leaves the article
		// and fragment lists empty.
		String result = ACache.get(mContext, "minenex_cache").getAsString(
				"HomeFragment" + 1);
		preferences_userIsClick = mContext.getSharedPreferences(
				"User_is_Click", Context.MODE_PRIVATE);
		if (!TextUtils.isEmpty(result)) {
			GsonForArticles(result);
		}

		// Read before the loop because addFragmentToViewPager compares each index with it.
		position = getIntent().getIntExtra("position", -1);
		// At most ten pages and exactly ten flags. Indices beyond the cached articles add no
		// fragment. If the cache held none, no fragments are added and the
		// pager is empty.
		for (int i = 0; i < 10; i++) {
			mListClickItem.add(i, false);
			addFragmentToViewPager(i);
		}
		mViewPager = (ViewPager) findViewById(R.id.viewpager_activity_detail);
		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Maps the article index to its page. Example: types list, poll, other, video give three
		// pages, so article 3 opens page 2.
		mViewPager.setCurrentItem(pagerIndexOf(position));
		// Flags are indexed by article, so position must be 0 to 9 here.
		mListClickItem.set(position, true);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The pager passes a page index; the fragment's "position" argument turns it back
				// into the article index for the flag.
				mListClickItem.set(mListFragments.get(position).getArguments()
						.getInt("position"), true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Scans pages for the one whose "position" argument equals articleIndex; with no match,
	 * returns articleIndex unchanged as the page index.
	 */
	private int pagerIndexOf(int articleIndex) {
		for (int j = 0; j < mListFragments.size(); j++) {
			if (mListFragments.get(j).getArguments().getInt("position") == articleIndex) {
				return j;
			}
		}
		return articleIndex;
	}

	/**
	 * Adds at most one page for article i, and none when i is past the parsed articles. Each page
	 * gets isHome true, its article index, and this activity as its callback.
	 */
	private void addFragmentToViewPager(int i) {
		if (mListArticlesBeans != null && i < mListArticlesBeans.size()) {
			// Logging for the opening article only.
			if (i == position) {
				Logger.i("jktag==615==22==position===" + position);
				Logger.i("jktag==615==22==fragment==type==="
						+ mListArticlesBeans.get(i).type);
				Logger.i("jktag==615==22==fragment==style==="
						+ mListArticlesBeans.get(i).style);
			}
		}
		if (mListArticlesBeans != null && i < mListArticlesBeans.size()) {
			// "list" splits on style: "0" gives ListFragment, any other style gives
			// ListListViewFragment. "test" maps to TextFragment; any type other than the five
			// checked adds no page.
			if (mListArticlesBeans.get(i).type.equals("list")) {
				if (mListArticlesBeans.get(i).style.equals("0")) {
					Fragment mListFragment = new ListFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putBoolean("isHome", true);
					bundle1.putInt("position", i);
					mListFragment.setArguments(bundle1);
					((ListFragment) mListFragment)
							.setDetailToViewpagerItemInterface(this);
					mListFragments.add(mListFragment);
				} else {
					Fragment mListFragment = new ListListViewFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putBoolean("isHome", true);
					bundle1.putInt("position", i);
					mListFragment.setArguments(bundle1);
					((ListListViewFragment) mListFragment)
							.setDetailToViewpagerItemInterface(this);
					mListFragments.add(mListFragment);
				}
			} else if (mListArticlesBeans.get(i).type.equals("poll")) {
				Fragment mListFragment = new PollFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("isHome", true);
				bundle1.putInt("position", i);
				mListFragment.setArguments(bundle1);
				((PollFragment) mListFragment)
						.setDetailToViewpagerItemInterface(this);
				mListFragments.add(mListFragment);
			} else if (mListArticlesBeans.get(i).type.equals("test")) {
				Fragment mListFragment = new TextFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("isHome", true);
				bundle1.putInt("position", i);
				mListFragment.setArguments(bundle1);
				((TextFragment) mListFragment)
						.setDetailToViewpagerItemInterface(this);
				mListFragments.add(mListFragment);
			} else if (mListArticlesBeans.get(i).type.equals("quiz")) {
				Fragment mQuizFragment = new QuizFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("isHome", true);
				bundle1.putInt("position", i);
				mQuizFragment.setArguments(bundle1);
				((QuizFragment) mQuizFragment)
						.setDetailToViewpagerItemInterface(this);
				mListFragments.add(mQuizFragment);
			} else if (mListArticlesBeans.get(i).type.equals("video")) {
				Fragment mListFragment = new VideoFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("isHome", true);
				bundle1.putInt("position", i);
				mListFragment.setArguments(bundle1);
				((VideoFragment) mListFragment)
						.setDetailToViewpagerItemInterface(this);
				mListFragments.add(mListFragment);
			}
		}
	}

	/**
	 * Does nothing unless the raw text contains "articles". Otherwise each article keeps its JSON
	 * order, is tagged with its index, and gets its stored click state looked up by id.
	 */
	private void GsonForArticles(String data) {
		if (data.contains("articles")) {
			
			List<ArticlesBean> listArticles = new ArrayList<ArticlesBean>();
			Gson gson = new Gson();
			HomeRc homeRc = gson.fromJson(data, HomeRc.class);

			for (int i = 0; i < homeRc.getArticles().size(); i++) {
				// Flag equals the article's index, the same number later used as the "position"
				// argument.
				homeRc.getArticles().get(i).setFlag(i);
				listArticles.add(homeRc.getArticles().get(i));

				// 获取用户点击状态存起来的数据
				listArticles.get(i).userIsClick = MyData.getUserIsClick(
						preferences_userIsClick, listArticles.get(i).id);
			}
			// Appended, so articles from a second call would follow the first batch.
			mListArticlesBeans.addAll(listArticles);

		}
	}
	@Override
	public void detailActivityFinish() {
		Intent intent = new Intent();
		for (int i = 0; i < 10; i++) {
			intent.putExtra("item" + i, mListClickItem.get(i));
		}
		// setResult must run before finish for the caller to receive it.
		setResult(200, intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		for (int i = 0; i < 10; i++) {
			intent.putExtra("item" + i, mListClickItem.get(i));
		}
		setResult(200, intent);
		// super.onBackPressed finishes the activity, so the result is set just before.
		super.onBackPressed();
	}
	/**
	 * Serves the prebuilt fragments by page index rather than creating them.
	 */
	private class MyViewPagerAdapter extends FragmentStatePagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return mListFragments.get(arg0);
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mListFragments.size();
		}

	}

}
