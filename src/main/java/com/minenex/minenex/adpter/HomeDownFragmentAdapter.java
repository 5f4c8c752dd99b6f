/*
 * Binds a list of ArticlesBean items to rows of the adapter_home_all_fragment_2 layout, reusing
 * each row's ViewHolder2 so each getView call only updates the views. For each row it chooses the
 * type labels from the type string, the extra labels from bits of attached, the title, the source
 * and the thumbnail, and hides the image when mobile data is on and the stored image preference
 * says so. Whether a row's share panel is expanded is kept in a static map keyed by article id, so
 * the state survives row recycling and is shared with any code using getIsSelected or
 * setIsSelected. Taps on the image-explain area are forwarded to a ShowImgExplain callback that
 * must be set first.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "UseSparseArrays" })
public class HomeDownFragmentAdapter extends BaseAdapter {
	private List<ArticlesBean> listHomeRcs;
	private Context context;
	private ShowImgExplain mShowImgExplain;

	// Preference file "imgOrZhineng", opened once in the constructor and read through
	// MyData.getImgOrZhineng on every bind to decide whether thumbnails are hidden.
	private SharedPreferences prefs_imgOrZhineng;

	// Maps article id to whether that row's share panel is expanded; being static, it is shared by
	// every instance and by getIsSelected and setIsSelected.
	private static HashMap<String, Boolean> isSelected;

	public HomeDownFragmentAdapter(Context context,
			List<ArticlesBean> listHomeRcs) {
		super();
		this.context = context;
		this.listHomeRcs = listHomeRcs;
		// Each new adapter replaces the shared map, so expanded states from any earlier adapter
		// are dropped.
		isSelected = new HashMap<String, Boolean>();
		prefs_imgOrZhineng = context.getSharedPreferences("imgOrZhineng",
				Context.MODE_PRIVATE);
		
	}

	@Override
	public int getCount() {
		return listHomeRcs.size();
	}

	@Override
	public Object getItem(int position) {
		return listHomeRcs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder2;
		// A null convertView means a new row: inflate it and attach a ViewHolder2 as its tag;
		// otherwise the tag from the earlier inflate is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_home_all_fragment_2, null);
			viewHolder2 = new ViewHolder2(convertView);
			convertView.setTag(viewHolder2);
		} else {
			viewHolder2 = (ViewHolder2) convertView.getTag();
		}

		// 根据文章类型显示类型按钮
		if ("video".equals(listHomeRcs.get(position).type)) {
			// 视频
			viewHolder2.tvImg.setVisibility(View.GONE);
			// Every type branch sets all four type labels, so a recycled row never keeps a label
			// from its previous item: video shows tvVideo alone, test/quiz and poll show tvImg
			// plus their own label, and any other type shows tvImg alone.
			viewHolder2.tvVideo.setVisibility(View.VISIBLE);
			viewHolder2.tvTest.setVisibility(View.GONE);
			viewHolder2.tvPoll.setVisibility(View.GONE);
		} else if ("test".equals(listHomeRcs.get(position).type)
				|| "quiz".equals(listHomeRcs.get(position).type)) {
			// 心里测验
			viewHolder2.tvImg.setVisibility(View.VISIBLE);
			viewHolder2.tvVideo.setVisibility(View.GONE);
			viewHolder2.tvTest.setVisibility(View.VISIBLE);
			viewHolder2.tvPoll.setVisibility(View.GONE);
		} else if ("poll".equals(listHomeRcs.get(position).type)) {
			// 调查
			viewHolder2.tvImg.setVisibility(View.VISIBLE);
			viewHolder2.tvVideo.setVisibility(View.GONE);
			viewHolder2.tvPoll.setVisibility(View.VISIBLE);
			viewHolder2.tvTest.setVisibility(View.GONE);
		} else {
			// 图文
			viewHolder2.tvImg.setVisibility(View.VISIBLE);
			viewHolder2.tvVideo.setVisibility(View.GONE);
			viewHolder2.tvPoll.setVisibility(View.GONE);
			viewHolder2.tvTest.setVisibility(View.GONE);
		}

		// 分享按钮展示
		if ((listHomeRcs.get(position).attached & 1) > 0) {
			// 微博
			viewHolder2.tvSinaWb.setVisibility(View.VISIBLE);
		} else {
			viewHolder2.tvSinaWb.setVisibility(View.GONE);
		}
		// The attached field is read as a bit field with one bit per label, 1, 4, 8 and 16; for
		// example attached = 5 (1 + 4) shows tvSinaWb and tvBaike and hides tvBaidu and tvKnow.
		if ((listHomeRcs.get(position).attached & 4) > 0) {
			// 百科
			viewHolder2.tvBaike.setVisibility(View.VISIBLE);
		} else {
			viewHolder2.tvBaike.setVisibility(View.GONE);
		}
		if ((listHomeRcs.get(position).attached & 8) > 0) {
			// 百度
			viewHolder2.tvBaidu.setVisibility(View.VISIBLE);
		} else {
			viewHolder2.tvBaidu.setVisibility(View.GONE);
		}
		if ((listHomeRcs.get(position).attached & 16) > 0) {
			// 小能问知道
			viewHolder2.tvKnow.setVisibility(View.VISIBLE);
		} else {
			viewHolder2.tvKnow.setVisibility(View.GONE);
		}

		// 展示角标和分类
		viewHolder2.tvNum.setVisibility(View.GONE);

		// tvNum has just been hidden so a recycled row loses any old badge; only items with at
		// least one category pass flag and their first category to BaseApplication.setTagAndNum.
		if (listHomeRcs.get(position).categories != null && listHomeRcs.get(position).categories.size() > 0) {
			BaseApplication.setTagAndNum(convertView, viewHolder2.tvNum,
					viewHolder2.tvTag, listHomeRcs.get(position).flag, listHomeRcs
							.get(position).categories.get(0), false, context);
		}

		viewHolder2.tvTitle.setText(listHomeRcs.get(position).slug);

		// A null or empty credit falls back to the author's display_name, so author must be
		// non-null in that case.
		if (listHomeRcs.get(position).credit != null
				&& !"".equals(listHomeRcs.get(position).credit)) {
			viewHolder2.tvSource.setText(listHomeRcs.get(position).credit);
		} else {
			viewHolder2.tvSource
					.setText(listHomeRcs.get(position).author.display_name);
		}

		//当为2g/3g下打开网页时进行处理
		if (HttpUtil.isMobileDataEnable(context)
				&& MyData.getImgOrZhineng(prefs_imgOrZhineng)) {
			//无图模式
			viewHolder2.ivImg.setVisibility(View.GONE);
		}else{
			// The thumbnail shows f_bg while loading and on failure. It is made visible again
			// because a recycled row may have been hidden by the no-image branch.
			Glide.with(context)
				.load(listHomeRcs.get(position).thumbnail.path)
				.placeholder(R.drawable.f_bg)
				.error(R.drawable.f_bg)
				.centerCrop()
				.into(viewHolder2.ivImg);
			viewHolder2.ivImg.setVisibility(View.VISIBLE);
		}

		// 分享及其他
		viewHolder2.cbImgShare.setTag(viewHolder2.llayoutShare);
		// The listener is replaced on every bind and captures this call's final position, so a
		// checkbox in a recycled row writes under the current article's id rather than the old
		// one.
		viewHolder2.cbImgShare
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						LinearLayout llLayout = (LinearLayout) buttonView
								.getTag();
						// Storing the state in the map, not the view, lets a row keep its open or
						// closed panel after it scrolls away and is rebound.
						isSelected.put(listHomeRcs.get(position).id, isChecked);
						if (isChecked) {
							llLayout.setVisibility(View.VISIBLE);
						} else {
							llLayout.setVisibility(View.GONE);
						}
					}
				});
		// 默认隐藏
		if (getIsSelected() != null
				&& getIsSelected().get(listHomeRcs.get(position).id) != null) {
			// The listener has already been replaced, so if setChecked fires it, the callback
			// writes back the same value under this row's id.
			viewHolder2.cbImgShare.setChecked(getIsSelected().get(
					listHomeRcs.get(position).id));
			if (getIsSelected().get(listHomeRcs.get(position).id)) {
				viewHolder2.llayoutShare.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.llayoutShare.setVisibility(View.GONE);
			}
		} else {
			// The first time an id is seen it is stored as false, so new rows start with the share
			// panel collapsed.
			isSelected.put(listHomeRcs.get(position).id, false);
			viewHolder2.cbImgShare.setChecked(getIsSelected().get(
					listHomeRcs.get(position).id));
			if (getIsSelected().get(listHomeRcs.get(position).id)) {
				viewHolder2.llayoutShare.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.llayoutShare.setVisibility(View.GONE);
			}
		}

		// 图片说明
		viewHolder2.llayoutImgExplain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setShowImgExplain must have been called before any row's explain area is tapped,
				// since the callback is used without a null check.
				mShowImgExplain.mShowImgExplainVoid();
			}
		});

		return convertView;
	}

	// Holds the row's child views, looked up once by id when the row is inflated, so rebinding
	// does not search the view tree again.
	private class ViewHolder2 {
		private TextView tvNum;
		private TextView tvTag;
		private TextView tvTitle;
		private ImageView ivImg;
		private TextView tvSource;
		private TextView tvImg;
		private TextView tvVideo;
		private TextView tvTest;
		private TextView tvPoll;
		private TextView tvKnow;
		private TextView tvSinaWb;
		private TextView tvBaidu;
		private TextView tvBaike;
		private CheckBox cbImgShare;
		private LinearLayout llayoutShare;
		private LinearLayout llayoutImgExplain;

		public ViewHolder2(View view) {
			tvNum = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_num);
			tvTag = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_tag);
			tvTitle = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_title);
			ivImg = (ImageView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_img);
			tvSource = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_sourc);
			cbImgShare = (CheckBox) view
					.findViewById(R.id.cb_adapter_home_all_fragment_2_share);
			llayoutShare = (LinearLayout) view
					.findViewById(R.id.llayout_adapter_home_all_fragment_2_share);
			llayoutImgExplain = (LinearLayout) view
					.findViewById(R.id.llayout_adapter_home_all_fragment_2_img_explain);
			tvImg = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_type_img);
			tvVideo = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_type_video);
			tvTest = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_type_test);
			tvPoll = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_type_poll);
			tvKnow = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_type_know);
			tvSinaWb = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_type_sinawb);
			tvBaidu = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_type_baidu);
			tvBaike = (TextView) view
					.findViewById(R.id.tv_adapter_home_all_fragment_2_type_baike);
		}
	}

	public static HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}

	// Replaces the shared map for all instances, but the next constructor call overwrites it with
	// an empty map.
	public static void setIsSelected(HashMap<String, Boolean> isSelected) {
		HomeDownFragmentAdapter.isSelected = isSelected;
	}

	// 显示图片说明
	public interface ShowImgExplain {
		public void mShowImgExplainVoid();
	}

	public void setShowImgExplain(ShowImgExplain mShowImgExplain) {
		this.mShowImgExplain = mShowImgExplain;
	}
}
