/*
 * Lists the answer options of one quiz question, choosing a text-only layout or an image layout by
 * whether the option's media is null or empty, and reports a chosen option through a callback.
 * getItemViewType and getView apply the same media test, so a recycled row always carries the
 * holder class its layout expects. Each bind makes a click anywhere on the row check its checkbox.
 * A checkbox turning on sends the option's i, j and is_correct strings to the
 * QuizActivityItemAdapterInterface given to the constructor, while turning off sends nothing.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.minenex.minenex.bean.OptionsBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class QuizActivityItemAdapter extends BaseAdapter {

	private Context context;
	private List<OptionsBean> listSections;
	/**
	 * Receives every option selection made in any row of this list.
	 */
	private QuizActivityItemAdapterInterface quizIntemInterface;

	/**
	 * Each holder created by getView is appended here, one per inflated row in inflation order;
	 * rows reused through convertView add nothing.
	 */
	private List<ViewHolder> viewHolders = new ArrayList<>();
	private List<ViewHolderImg> viewHolderImgs = new ArrayList<>();

	public QuizActivityItemAdapter(List<OptionsBean> list, Context context, QuizActivityItemAdapterInterface quizIntemInterface) {
		this.listSections = list;
		this.context = context;
		this.quizIntemInterface = quizIntemInterface;

	}

	@Override
	public int getCount() {
		return listSections.size();
	}

	@Override
	public Object getItem(int position) {
		return listSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a text row and type 1 an image row. This test must match the one in getView
		// and the count of 2 from getViewTypeCount, or the list could hand back a convertView
		// whose tag holds the other holder class and the cast would throw.
		if (listSections.get(position).media == null || listSections.get(position).media.equals("")) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// The list keeps a separate recycle pool for each of the two types, values 0 and 1.
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A freshly inflated row gets its holder as the tag, so later binds reuse the looked-up
		// views instead of searching again.
		if (convertView == null) {
			if (listSections.get(position).media == null || listSections.get(position).media.equals("")) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_text_item_wenzi, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
				viewHolders.add(viewHolder);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_text_item_tupian_item, null);
				ViewHolderImg viewHolder = new ViewHolderImg(convertView);
				convertView.setTag(viewHolder);
				viewHolderImgs.add(viewHolder);
			}
		} else {
			if (listSections.get(position).media == null || listSections.get(position).media.equals("")) {
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			} else {
				ViewHolderImg viewHolder = (ViewHolderImg) convertView.getTag();
			}
		}

		// Binding runs for new and recycled rows alike, so the listeners are replaced on each bind
		// with ones capturing the current position, and a reused row reports its new option rather
		// than the old one.
		if (listSections.get(position).media == null || listSections.get(position).media.equals("")) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tvContext.setText(listSections.get(position).caption);
			viewHolder.llayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking a box that is already checked fires no change event, so repeated
					// clicks on the same row send only one callback.
					viewHolder.cbBtn.setChecked(true);
				}
			});
			viewHolder.cbBtn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// The three bean strings pass through unchanged, with j arriving as the
						// interface's optionRank parameter.
						quizIntemInterface.getData(listSections.get(position).i, listSections.get(position).j, listSections.get(position).is_correct);
					}
				}
			});
		} else {
			final ViewHolderImg viewHolderImg;
			viewHolderImg = (ViewHolderImg) convertView.getTag();
			viewHolderImg.tvContext.setText(listSections.get(position).caption);
			// The image comes from media.image.path, and f_bg is shown both while loading and when
			// the load fails.
			Glide.with(context).load(listSections.get(position).media.image.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).into(viewHolderImg.ivImg);
			viewHolderImg.llayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolderImg.cbBtn.setChecked(true);
				}
			});
			viewHolderImg.cbBtn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						quizIntemInterface.getData(listSections.get(position).i, listSections.get(position).j, listSections.get(position).is_correct);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Implemented by the screen that owns the quiz, called once per option that becomes checked.
	 */
	public interface QuizActivityItemAdapterInterface {
		void getData(String i, String optionRank, String is_correct);
	}

	private class ViewHolder {
		private TextView tvContext;
		private CheckBox cbBtn;
		private LinearLayout llayout;

		public ViewHolder(View view) {
			this.tvContext = (TextView) view.findViewById(R.id.tv_activity_text_item_wenzi_context);
			this.cbBtn = (CheckBox) view.findViewById(R.id.cb_activity_text_item_wenzi_btn);
			this.llayout = (LinearLayout) view.findViewById(R.id.llayout_activity_text_item_wenzi);
		}
	}

	private class ViewHolderImg {
		private TextView tvContext;
		private CheckBox cbBtn;
		private ImageView ivImg;
		private LinearLayout llayout;

		public ViewHolderImg(View view) {
			this.tvContext = (TextView) view.findViewById(R.id.tv_activity_text_item_tupian_item_context);
			this.cbBtn = (CheckBox) view.findViewById(R.id.cb_activity_text_item_tupian_item_btn);
			this.ivImg = (ImageView) view.findViewById(R.id.iv_activity_text_item_tupian_item_img);
			this.llayout = (LinearLayout) view.findViewById(R.id.llayout_activity_text_tupian_item);
		}
	}
}
