/*
 * Turns a list of ArticlesBean into ListView rows and picks one of three layouts from each item's
 * flag: 0, 1, or any other value. getView either inflates a new row and stores a view holder in
 * its tag, or reuses the recycled row and reads its holder back. It then binds the title, source,
 * type badges, badges from the attached bitmask and the first category through
 * BaseApplication.setTagAndNum. Rows with other flags also load a thumbnail with Glide unless
 * mobile data is on and the stored preference says not to. Clicks on the image-explain area go to
 * the ShowImgExplain callback, so setShowImgExplain has to run before any such click.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.http.HttpUtil;
import com.minenex.minenex.utils.MyData;

import java.util.HashMap;
import java.util.List;

/**
 *
 * @function 推荐列表的适配器
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "UseSparseArrays" })
public class HomeRcAdapter extends BaseAdapter {

	// Overwritten on every getView call for a flag 1 row and read later in the same call, so it
	// only holds the current row's holder.
	private ViewHolder1 viewHolder1 = null;	//flag == 1 时所用的ViewHolder
	// Overwritten on every getView call for a row whose flag is neither 0 nor 1, and used only
	// within that call.
	private ViewHolder2 viewHolder2 = null;	//flag > 1 时所用的ViewHolder
	private Context context;
    private List<ArticlesBean> listHomeRcs;
    // Read in getView: when MyData.getImgOrZhineng returns true and mobile data is enabled,
    // thumbnails are hidden and not loaded.
    private SharedPreferences prefs_imgOrZhineng;
	// Called with no arguments from the image-explain click listeners, so the receiver cannot tell
	// which row was clicked.
	private ShowImgExplain mShowImgExplain;
	// Static, so each new adapter replaces this map for every instance; only the private getter
	// reads it.
	private static HashMap<String, Boolean> isSelected;

	public HomeRcAdapter(Context context, List<ArticlesBean> listHomeRcs) {
		this.context = context;
		this.listHomeRcs = listHomeRcs;
		// Private preferences file shared with MyData, which reads the image setting from it.
		prefs_imgOrZhineng = context.getSharedPreferences("imgOrZhineng", Context.MODE_PRIVATE);
		isSelected = new HashMap<String, Boolean>();
	}

	// Keeps the caller's list reference rather than a copy, then asks the ListView to rebind every
	// visible row.
	public void setList(List<ArticlesBean> listHomeRcs) {
		this.listHomeRcs = listHomeRcs;
		this.notifyDataSetChanged();	//this可以省略
	}

	@Override
	public int getCount() {
		// Follows whatever list setList last installed.
		return listHomeRcs.size();
	}

	@Override
	public Object getItem(int position) {
		return listHomeRcs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list is replaced or reordered.
		return position;
	}

	//覆盖它告诉ListView每个位置视图对象的类型
	@Override
	public int getItemViewType(int position) {
		// Maps flag to a view type: 0 gives 0, 1 gives 1, and anything else (for example 3 or -1)
		// gives 2. This must agree with getViewTypeCount and with the layout branches in getView,
		// because ListView recycles rows only within the same type.
		return (listHomeRcs.get(position).flag == 0) ? 0 : (listHomeRcs.get(position).flag == 1) ? 1 : 2;
	}

	//定义复用多少view
	@Override
	public int getViewTypeCount() {
		// Must equal the number of values getItemViewType can return (0, 1, 2); a smaller count
		// would let ListView hand a row of the wrong layout to getView.
		return 3;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({"InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A flag 0 row gets no holder and no tag; its single child view is looked up again on each
		// bind.
		if (convertView == null) {
			if (listHomeRcs.get(position).flag == 0) {
				// Inflating with a null parent ignores the root layout's own layout params.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_all_fragment_3, null);
			} else if (listHomeRcs.get(position).flag == 1) {					//在这里初始化viewHolder.这样只有convertView == null的时候才会初始化viewHolder
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_all_fragment_1, null);
				viewHolder1 = new ViewHolder1(convertView);
				convertView.setTag(viewHolder1);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_all_fragment_2, null);
				viewHolder2 = new ViewHolder2(convertView);
				convertView.setTag(viewHolder2);
			}
		} else if (listHomeRcs.get(position).flag != 0) {
			if (listHomeRcs.get(position).flag == 1) {
				viewHolder1 = (ViewHolder1) convertView.getTag();
			} else{
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}
		}

		// Binding always resets background and alpha, because a recycled row may still carry the
		// values from the item it showed before.
		if (listHomeRcs.get(position).flag == 0) {
			/*
			 *	微脑区	flag == 0
			 */
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			convertView.setAlpha(1.0f);
			// No holder exists for this layout, so the view is found on every bind.
			LinearLayout llayout_adapter_home_all_fragment_3 = (LinearLayout) convertView.findViewById(R.id.llayout_adapter_home_all_fragment_3);
			llayout_adapter_home_all_fragment_3.setAlpha(1.0f);
		} else if (listHomeRcs.get(position).flag == 1) {
			/*
			 *	flag == 1
			 */
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			convertView.setAlpha(1.0f);

			//标签
			if (listHomeRcs.get(position).categories != null && listHomeRcs.get(position).categories.size() > 0) {
				// Only the first category is used, and flag-1 is passed, which is 0 here. The flag
				// 1 layout passes null where the image layout passes its outer layout.
				BaseApplication.setTagAndNum(null, viewHolder1.tvNum, viewHolder1.tvTag, listHomeRcs.get(position).flag-1, listHomeRcs.get(position).categories.get(0), listHomeRcs.get(position).userIsClick, context);
				// The scale from 0 to 1 about the centre runs for 500 ms with a steep acceleration
				// (factor 8) and keeps its end state. Clearing firstClick afterwards stops it from
				// playing again when the row is rebound while scrolling.
				if (listHomeRcs.get(position).firstClick) {
					ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					AccelerateInterpolator acc = new AccelerateInterpolator(8.0f);
					sa.setInterpolator(acc);
					sa.setDuration(500);
					sa.setFillAfter(true);
					viewHolder1.tvNum.startAnimation(sa);
					listHomeRcs.get(position).firstClick = false;
				}
			}

			//标题
			viewHolder1.tvTitle.setText(listHomeRcs.get(position).slug);

			//来源
			viewHolder1.tvSource.setText(listHomeRcs.get(position).author.display_name);

			//文章类型
			if ("video".equals(listHomeRcs.get(position).type)) {			//视频
				viewHolder1.tvImg.setVisibility(View.GONE);
				viewHolder1.tvVideo.setVisibility(View.VISIBLE);
				viewHolder1.tvTest.setVisibility(View.GONE);
				viewHolder1.tvPoll.setVisibility(View.GONE);
			} else if ("test".equals(listHomeRcs.get(position).type) || "quiz".equals(listHomeRcs.get(position).type)) {	//测试或者小测试
				viewHolder1.tvImg.setVisibility(View.VISIBLE);
				viewHolder1.tvVideo.setVisibility(View.GONE);
				viewHolder1.tvTest.setVisibility(View.VISIBLE);
				viewHolder1.tvPoll.setVisibility(View.GONE);
			} else if ("poll".equals(listHomeRcs.get(position).type)) {		//投票
				viewHolder1.tvImg.setVisibility(View.VISIBLE);
				viewHolder1.tvVideo.setVisibility(View.GONE);
				viewHolder1.tvPoll.setVisibility(View.VISIBLE);
				viewHolder1.tvTest.setVisibility(View.GONE);
			} else {
				viewHolder1.tvImg.setVisibility(View.VISIBLE);
				viewHolder1.tvVideo.setVisibility(View.GONE);
				viewHolder1.tvPoll.setVisibility(View.GONE);
				viewHolder1.tvTest.setVisibility(View.GONE);
			}
			// attached is a bitmask. Bits 1, 4, 8 and 16 each switch one badge, and bit 2 is not
			// read here. For example, attached = 13 (1+4+8) shows the first three badges and hides
			// tvKnow.
			if ((listHomeRcs.get(position).attached & 1) > 0) {
				viewHolder1.tvSinaWb.setVisibility(View.VISIBLE);
			} else {
				viewHolder1.tvSinaWb.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 4) > 0) {				//百科
				viewHolder1.tvBaike.setVisibility(View.VISIBLE);
			} else {
				viewHolder1.tvBaike.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 8) > 0) {				//百度
				viewHolder1.tvBaidu.setVisibility(View.VISIBLE);
			} else {
				viewHolder1.tvBaidu.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 16) > 0) {
				viewHolder1.tvKnow.setVisibility(View.VISIBLE);
			} else {
				viewHolder1.tvKnow.setVisibility(View.GONE);
			}

			//图片说明
			viewHolder1.llayoutImgExplain.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mShowImgExplain.mShowImgExplainVoid();
				}
			});

		} else {
			/*
			 *	有图文字区	flag > 1
			 */
			convertView.setBackgroundColor(context.getResources().getColor(R.color.black));
			convertView.setAlpha(1.0f);

			//文章类型
			if ("video".equals(listHomeRcs.get(position).type)) {	//视频
				viewHolder2.tvImg.setVisibility(View.GONE);
				viewHolder2.tvVideo.setVisibility(View.VISIBLE);
				viewHolder2.tvTest.setVisibility(View.GONE);
				viewHolder2.tvPoll.setVisibility(View.GONE);
			} else if ("test".equals(listHomeRcs.get(position).type) || "quiz".equals(listHomeRcs.get(position).type)) {	//测试或者小测试
				viewHolder2.tvImg.setVisibility(View.VISIBLE);
				viewHolder2.tvVideo.setVisibility(View.GONE);
				viewHolder2.tvTest.setVisibility(View.VISIBLE);
				viewHolder2.tvPoll.setVisibility(View.GONE);
			} else if ("poll".equals(listHomeRcs.get(position).type)) {	//投票
				viewHolder2.tvImg.setVisibility(View.VISIBLE);
				viewHolder2.tvVideo.setVisibility(View.GONE);
				viewHolder2.tvPoll.setVisibility(View.VISIBLE);
				viewHolder2.tvTest.setVisibility(View.GONE);
			} else {
				viewHolder2.tvImg.setVisibility(View.VISIBLE);
				viewHolder2.tvVideo.setVisibility(View.GONE);
				viewHolder2.tvPoll.setVisibility(View.GONE);
				viewHolder2.tvTest.setVisibility(View.GONE);
			}
			// Same bitmask decoding as the flag 1 layout; both branches must change together so
			// that badges match.
			if ((listHomeRcs.get(position).attached & 1) > 0) {
				viewHolder2.tvSinaWb.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.tvSinaWb.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 4) > 0) {				//百科
				viewHolder2.tvBaike.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.tvBaike.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 8) > 0) {				//百度
				viewHolder2.tvBaidu.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.tvBaidu.setVisibility(View.GONE);
			}
			if ((listHomeRcs.get(position).attached & 16) > 0) {
				viewHolder2.tvKnow.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.tvKnow.setVisibility(View.GONE);
			}

			//标签
			if (listHomeRcs.get(position).categories != null && listHomeRcs.get(position).categories.size() > 0) {
				// Here flag-1 is at least 1 for flags above 1 (flag 3 gives 2), and llayoutAll is
				// passed so the helper can change the whole row.
				BaseApplication.setTagAndNum(viewHolder2.llayoutAll, viewHolder2.tvNum, viewHolder2.tvTag, listHomeRcs.get(position).flag-1, listHomeRcs.get(position).categories.get(0), listHomeRcs.get(position).userIsClick, context);
				if (listHomeRcs.get(position).firstClick) {
					ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					AccelerateInterpolator acc = new AccelerateInterpolator(8.0f);
					sa.setInterpolator(acc);
					sa.setDuration(500);
					sa.setFillAfter(true);
					viewHolder2.tvNum.startAnimation(sa);
					listHomeRcs.get(position).firstClick = false;
				}
			}

			//标题
			viewHolder2.tvTitle.setText(listHomeRcs.get(position).slug);

			//来源
			viewHolder2.tvSource.setText(listHomeRcs.get(position).author.display_name);

			//图片加载选项
			if (HttpUtil.isMobileDataEnable(context) && MyData.getImgOrZhineng(prefs_imgOrZhineng)) {
				viewHolder2.ivImg.setVisibility(View.GONE);
			} else {
				viewHolder2.ivImg.setVisibility(View.VISIBLE);
				Glide.with(context).load(listHomeRcs.get(position).thumbnail.path)
						.placeholder(R.drawable.f_bg)
						.error(R.drawable.f_bg)
						.centerCrop()
						.into(viewHolder2.ivImg);
			}

			//图片说明
			viewHolder2.llayoutImgExplain.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mShowImgExplain.mShowImgExplainVoid();
				}
			});
		}

		// Returned whether new or reused; for a reused row, only the properties set above are
		// updated.
		return convertView;
	}

	// Returns the shared static map, not a copy.
	private static HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}

	/*
	 *	接口-显示图片说明
	 */
	public interface ShowImgExplain {
		/**
		 * Implemented by the host to react when a row's image-explain area is tapped.
		 */
		void mShowImgExplainVoid();
  	}
	/*
	 * 	设置接口回调
	 */
	public void setShowImgExplain(ShowImgExplain mShowImgExplain) {
		  // Replaces any earlier callback; all rows call whichever one was set last.
		  this.mShowImgExplain = mShowImgExplain;
	}

	/*
	*	flag == 1：viewHolder
	*/
	private class ViewHolder1 {

		//控件
		private TextView tvTag, tvTitle, tvNum, tvSource;
		private TextView tvImg, tvVideo, tvTest, tvPoll;
		private LinearLayout llayoutButtom, llayoutShare, llayoutImgExplain;
		private TextView tvSinaWb, tvBaidu, tvBaike, tvKnow;
		private CheckBox cbImgShare;

		/**
		 * Runs once per inflated flag 1 row, so later binds reuse these references instead of
		 * searching the view tree.
		 */
		public ViewHolder1(View view) {
			//初始化
			tvTag = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_tag);
			tvTitle = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_title);
			tvNum = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_num);
			tvSource = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_sourc);

			llayoutButtom = (LinearLayout) view.findViewById(R.id.llayout_adapter_home_all_fragment_1_buttom);
			llayoutImgExplain = (LinearLayout) view.findViewById(R.id.llayout_adapter_home_all_fragment_1_img_explain);		//图片说明

			tvImg = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_type_img);
			tvVideo = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_type_video);
			tvTest = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_type_test);
			tvPoll = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_type_poll);
			tvKnow = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_type_know);
			tvSinaWb = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_type_sinawb);
			tvBaidu = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_type_baidu);
			tvBaike = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_1_type_baike);

		}

	}

	/*
	*	flag > 1（带图片）：viewHolder
	*/
	private class ViewHolder2 {

		//控件
        private TextView tvTag, tvTitle, tvNum;
        private ImageView ivImg;
        private TextView tvSource;
        private LinearLayout llayoutAll, llayoutShare, llayoutImgExplain;
        private TextView tvImg, tvVideo, tvTest, tvPoll;
		private TextView tvSinaWb, tvBaidu, tvBaike, tvKnow;

		/**
		 * Runs once per inflated image row. These ids belong to the second layout, so this holder
		 * is used only for rows whose flag is neither 0 nor 1.
		 */
		public ViewHolder2(View view) {
			//初始化
			tvNum = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_num);
			tvTag = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_tag);
			tvTitle = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_title);
			ivImg = (ImageView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_img);
			tvSource = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_sourc);

			llayoutShare = (LinearLayout) view.findViewById(R.id.llayout_adapter_home_all_fragment_2_share);
			llayoutImgExplain = (LinearLayout) view.findViewById(R.id.llayout_adapter_home_all_fragment_2_img_explain);		//图片说明

			tvImg = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_type_img);
			tvVideo = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_type_video);
			tvTest = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_type_test);
			tvPoll = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_type_poll);
			tvKnow = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_type_know);
			tvSinaWb = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_type_sinawb);
			tvBaidu = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_type_baidu);
			tvBaike = (TextView) view.findViewById(R.id.tv_adapter_home_all_fragment_2_type_baike);

			// The outer layout passed to BaseApplication.setTagAndNum when the category tag is
			// bound.
			llayoutAll = (LinearLayout) view.findViewById(R.id.llayout_adapter_home_all_fragment_2_all);

		}

	}

}
