/*
 * Lists poll options held as CmsContent items, showing each as either an editable text field or an
 * image slot, together with a checkbox. The mode comes from the static
 * BaseApplication.cmsPollStyle. getView inflates a new row every time, fills it, wires the image
 * and checkbox taps to two callbacks, and copies typed text back into the item. Both callbacks
 * have to be set through the setters before the user taps a row.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.CmsContent;

import java.util.List;

public class CmsPollAdapter extends BaseAdapter {
	private List<CmsContent> listCmsContents;
	private CallPollPosition callPollPosition;
	private CallPollCmsContent callPollCmsContent;
	private Context context;

	public interface CallPollPosition {
		public void CallMethodPollPosition(int postion);
	}

	public interface CallPollCmsContent {
		public void CallMethodPollCmsContent(CmsContent cmsContent);
	}

	private class ViewHolder {
		private EditText etContent;
		private ImageView ivImg;
		private CheckBox checkBox;

		public ViewHolder(View view) {
			ivImg = (ImageView) view
					.findViewById(R.id.iv_activity_list_cms_poll_img);
			etContent = (EditText) view .findViewById(R.id.et_activity_list_cms_poll_name);
			checkBox = (CheckBox) view.findViewById(R.id.cb_activity_list_cms_poll_toupiao);
		}
	}

	public CmsPollAdapter(List<CmsContent> listCmsContents, Context context) {
		this.listCmsContents = listCmsContents;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listCmsContents.size();
	}

	@Override
	public Object getItem(int position) {
		return listCmsContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取主界面activity_list_cms_poll，view
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {
		final CmsContent cmsContent = listCmsContents.get(position);
		// Inflating against the parent without attaching keeps the root's layout parameters.
		// Because convertView is not reused, each bind starts from the layout's defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_list_cms_poll, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		// 初始化pollStyle
		if (BaseApplication.cmsPollStyle == 0) {
			// Value 0 is text mode: the image is hidden and the field shown. Value 1 is the
			// reverse, and any other value keeps the layout's defaults.
			viewHolder.ivImg.setVisibility(View.GONE);// 状态为0，显示为文本
			viewHolder.etContent.setVisibility(View.VISIBLE);
		} else if (BaseApplication.cmsPollStyle == 1) {
			viewHolder.ivImg.setVisibility(View.VISIBLE); // 状态为1，显示为图片
			viewHolder.etContent.setVisibility(View.GONE);
		}

		// 显示图片
		if (listCmsContents.get(position).isBitmapBool()) {
			Log.i("123", "bitmap=" + listCmsContents.get(position).getBitmap());
			viewHolder.ivImg.setImageBitmap(listCmsContents.get(position).getBitmap());
		}

		/**
		 * 第几个item点击添加图片
		 */
		viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the position whose image slot was tapped; the callback must already be
				// set.
				callPollPosition.CallMethodPollPosition(position);
			}
		});

		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox hands over the option object itself instead of its position.
				callPollCmsContent.CallMethodPollCmsContent(listCmsContents.get(position));
			}
		});

		// Set before the watcher is attached, so the initial fill is not written back into the
		// item.
		viewHolder.etContent.setText(cmsContent.getContent());
		/*
		 * 从editText中获取文本输入到系统中
		 */
		viewHolder.etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the item's content equal to the field's text after every edit.
				cmsContent.setContent(s.toString());
			}
		});

		return view;
	}

	/*
	 * SETTER
	 */
	public void setCallPollPosition(CallPollPosition callPollPosition) {
		this.callPollPosition = callPollPosition;
	}

	public void setCallPollCmsContent(CallPollCmsContent callPollCmsContent) {
		this.callPollCmsContent = callPollCmsContent;
	}

}
