/*
 * Edits a list of CmsContent blocks, each with an optional number, a photo, a title field and a
 * content field. Typed text is written back into the same CmsContent object the row was built
 * from. Photo taps and delete taps go out through two callback interfaces, which the caller
 * registers with the setters. The numbering style comes from the static
 * BaseApplication.cmsListStyle and is read again on every bind.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.CmsContent;

import java.util.List;

public class CmsAdapter extends BaseAdapter {
	private List<CmsContent> listContents;
	private CmsCallBackPostion cmsCallBackPostion;
	private CmsCallBackCmsContent cmsCallBackCmsContent;
	private Context context;
	private BitmapUtils bitmapUtils;

	public CmsAdapter(List<CmsContent> listContents, Context context) {
		this.listContents = listContents;
		this.context = context;
		bitmapUtils = BaseApplication.getBitmapUtils(context); 
	}

	/**
	 * 回调方法
	 * 
	 */
	public interface CmsCallBackPostion {
		/**
		 * Receives the position of the row whose photo was tapped.
		 */
		public abstract void CallPostion(int postion);
	}

	public interface CmsCallBackCmsContent {
		/*
		 * 
		 * 删除时回传该条数据
		 */
		public abstract void CallCmsContent(CmsContent cmsContent);
	}

	/**
	 * Holds the row's views; here it is built fresh for each inflated row and never stored as a
	 * tag.
	 */
	private class ViewHolder {
		private TextView tvNumber;
		private TextView tvTextNumber;
		private TextView tvDelete;
		private ImageView ivPhoto;
		private EditText etContent;
		private EditText etContentTitle;

		public ViewHolder(View view) {
			tvNumber = (TextView) view
					.findViewById(R.id.tv_activity_cms_lv_item_number);
			tvTextNumber = (TextView) view
					.findViewById(R.id.tv_activity_cms_lv_item_textnumber);
			tvDelete = (TextView) view.findViewById(R.id.tv_activity_cms_lv_item); // 删除
			etContent = (EditText) view.findViewById(R.id.et_activity_cms_lv_item_context); //内容
			etContentTitle = (EditText) view
					.findViewById(R.id.et_activity_cms_lv_item_context_title); // 标题
			ivPhoto = (ImageView) view.findViewById(R.id.iv_activity_cms_lv_item_img);
		}

	}

	@Override
	public int getCount() {
		return listContents.size();
	}

	@Override
	public Object getItem(int position) {
		return listContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final CmsContent cmsContent = listContents.get(position);
		// A new row is inflated on every call, even when convertView is given. Every EditText is
		// therefore new and gets exactly one pair of TextWatchers, so watchers from earlier binds
		// never pile up.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_cms_lv_item, null);
		// 初始化ViewHolder
		ViewHolder viewHolder = new ViewHolder(view);

		// 判断显示编号
		switch (BaseApplication.cmsListStyle) {
			// Value 1 hides both number views. INVISIBLE keeps the text number's space in the
			// layout, while GONE removes the big number entirely. Any value other than 1, 2 or 3
			// leaves the layout's default visibility.
			case 1: // 无编号
				viewHolder.tvNumber.setVisibility(View.GONE);
				viewHolder.tvTextNumber.setVisibility(View.INVISIBLE);
				break;
			case 2: // 文本编号
				viewHolder.tvNumber.setVisibility(View.GONE);
				viewHolder.tvTextNumber.setVisibility(View.VISIBLE);
				// The shown number is the item's stored count plus one, so a count of 0 shows "1、"
				// and a count of 4 shows "5、".
				viewHolder.tvTextNumber.setText((listContents.get(position)
						.getCount() + 1)
						+ "、");
				break;
			case 3: // 大数字编号
				viewHolder.tvTextNumber.setVisibility(View.INVISIBLE);
				viewHolder.tvNumber.setVisibility(View.VISIBLE);
				// Again the count plus one. The trailing "" turns the int sum into a String, so
				// setText does not treat the number as a resource id.
				viewHolder.tvNumber.setText(listContents.get(position).getCount()
						+ 1 + "");
				break;
		}
		
		
		// 展示照片
		viewHolder.ivPhoto.setImageBitmap(listContents.get(position).getBitmap());
		
		/**
		 * 点击图片时回调当前的 position
		 */
		viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captured position matches this row because every getView call builds a new
				// row with new listeners.
				cmsCallBackPostion.CallPostion(position);// 获取当前的postion
			}
		});
		
		/**
		 * 删除方法
		 */
		viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the CmsContent object itself rather than its position.
				cmsCallBackCmsContent.CallCmsContent(listContents.get(position));
			}
		});
		
		/**
		 * 标题、内容赋值
		 */
		viewHolder.etContentTitle.setText(cmsContent.getContentTitle());
		// The text is set before the watchers are added, so filling the fields does not write back
		// into cmsContent.
		viewHolder.etContent.setText(cmsContent.getContent());
		/**
		 * 内容textChange到cmsContent数据 
		 */
		viewHolder.etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit replaces the item's whole content string, keeping the item equal to
				// what is on screen.
				cmsContent.setContent(s.toString());
			}
			
		});
		/**
		 * 标题textChange到cmsContent数据  
		 */
		viewHolder.etContentTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same write-back for the title field.
				cmsContent.setContentTitle(s.toString());
			}
		});

		return view;
	}

	/*
	 * SETTER
	 */
	public void setOnCmsCallBackPositionListener(CmsCallBackPostion cmsCallBackPostion) {
		// Must be set before any photo tap, since the click handler calls it without a null check.
		this.cmsCallBackPostion = cmsCallBackPostion;
	}

	public void setOnCmsCallBackCmsCOntentListener(CmsCallBackCmsContent cmsCallBackCmsContent) {
		// Must be set before any delete tap, for the same reason.
		this.cmsCallBackCmsContent = cmsCallBackCmsContent;
	}

}
