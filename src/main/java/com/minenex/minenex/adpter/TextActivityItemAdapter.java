/*
 * Binds a list of OptionsBean answer options to an AdapterView such as a ListView. Each option is
 * shown either as a text-only row or as a row with an image loaded through Glide. getItemViewType
 * and getView apply the same media test, so each view type maps to one layout, and that layout's
 * holder is kept in the row's tag. Tapping a row toggles its checkbox. The checkbox listener then
 * reports the row position and the new state to the first callback, and after that calls the
 * second, parameterless callback. The adapter keeps the caller's list reference, so changes to
 * that list show after notifyDataSetChanged.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
public class TextActivityItemAdapter extends BaseAdapter {
	private List<OptionsBean> listSections;
	/**
	 * Every holder created in getView is appended here; this class never removes entries.
	 */
	private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();
	private List<ViewHolderImg> viewHolderImgs = new ArrayList<ViewHolderImg>();
	private Context context;
	private TextAIAdapterInterface adapterInterface;
	private TextAIAdapterInterface2 adapterInterface2;

	/**
	 * Bound to the looper of the thread that constructs the adapter; any message it receives,
	 * whatever its content, refreshes the list through notifyDataSetChanged.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		}
	};

	/**
	 * Receives the option index and its new checked state each time a row's checkbox changes.
	 */
	public interface TextAIAdapterInterface {
		void getData(int position, boolean isCheck);
	}
	/**
	 * Called right after TextAIAdapterInterface.getData and gets no arguments, so the receiver has
	 * to find any state it needs elsewhere.
	 */
	public interface TextAIAdapterInterface2 {
		void  getData();
	}

	/**
	 * Stores the list reference, not a copy. Both callbacks are invoked without null checks, so
	 * both must be non-null before any checkbox can change.
	 */
	public TextActivityItemAdapter(List<OptionsBean> list, Context context, TextAIAdapterInterface adapterInterface ,TextAIAdapterInterface2 adapterInterface2) {
		this.listSections = list;
		this.context = context;
		this.adapterInterface = adapterInterface;
		this.adapterInterface2 = adapterInterface2;
	}

	public int getCount() {
		return listSections.size();
	}

	public Object getItem(int position) {
		return listSections.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id changes if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 selects the text layout and type 1 the image layout. The test matches getView's, so a
	 * recycled convertView always carries the holder class that getView casts its tag to.
	 */
	@Override
	public int getItemViewType(int position) {
		return (listSections.get(position).media == null || "".equals(listSections.get(position).media)
				|| "null".equals(listSections.get(position).media)) ? 0 : 1;
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), so that the list
	 * keeps a separate recycle pool for each layout.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated for its option's type and stores a fresh holder in its tag; a
		// recycled row keeps the holder it already has.
		if (convertView == null) {
			if (listSections.get(position).media == null || "".equals(listSections.get(position).media)
					|| "null".equals(listSections.get(position).media)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_text_item_wenzi, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
				viewHolders.add(viewHolder);

			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_text_item_tupian_item, null);
				ViewHolderImg viewHolderImg = new ViewHolderImg(convertView);
				convertView.setTag(viewHolderImg);
				viewHolderImgs.add(viewHolderImg);

			}

		} else {
			if (listSections.get(position).media == null || "".equals(listSections.get(position).media)
					|| "null".equals(listSections.get(position).media)) {
				final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			} else {
				final ViewHolderImg viewHolderImg = (ViewHolderImg) convertView.getTag();
			}

		}
		// Binding runs for new and recycled rows alike, so the caption and listeners always match
		// the current position.
		if (listSections.get(position).media == null || "".equals(listSections.get(position).media)
				|| "null".equals(listSections.get(position).media)) {
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tvContext.setText(listSections.get(position).caption);
			// A tap anywhere on the row flips the checkbox. setChecked then fires the
			// checked-change listener below, so row taps and direct checkbox taps report through
			// the same path.
			viewHolder.llayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (viewHolder.cbBtn.isChecked()) {
						viewHolder.cbBtn.setChecked(false);
					} else {
						viewHolder.cbBtn.setChecked(true);
					}
				}
			});
			// The listener is replaced on every bind, so the captured position is the current one
			// and not the position the recycled view was first built for.
			viewHolder.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Receivers see the position-specific callback first and the parameterless one
					// second.
					adapterInterface.getData(position, isChecked);
					adapterInterface2.getData();
				}
			});
		} else {
			final ViewHolderImg viewHolderImg = (ViewHolderImg) convertView.getTag();
			viewHolderImg.tvContext.setText(listSections.get(position).caption);
			// Image rows need media.image to be non-null because the path is read without a check.
			// f_bg is shown while the image loads and again if loading fails.
			Glide.with(context).load(listSections.get(position).media.image.path)
					.placeholder(R.drawable.f_bg).error(R.drawable.f_bg).into(viewHolderImg.ivImg);
			viewHolderImg.llayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewHolderImg.cbBtn.isChecked()) {
						viewHolderImg.cbBtn.setChecked(false);
					} else {
						viewHolderImg.cbBtn.setChecked(true);
					}
				}
			});
			viewHolderImg.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					adapterInterface.getData(position, isChecked);
					adapterInterface2.getData();
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the text row's views so that recycled rows skip findViewById.
	 */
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

	/**
	 * Plays the same role for image rows and adds the ImageView.
	 */
	private static class ViewHolderImg {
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
