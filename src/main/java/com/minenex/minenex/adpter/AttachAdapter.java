/*
 * Binds a list of attachment beans to list rows, picking the icon, visible sections and click
 * target from each item's type string. Rows are recycled through a ViewHolder kept in the view's
 * tag, so each type branch sets the visibility of the plain and editor sections itself rather than
 * relying on the inflated defaults. "weibo" items get a relative timestamp and a link built from
 * the nickname. "baidu", "zhihu" and "baike" items open their own link. "editor" items show the
 * author's name and avatar from the AuthorBean given to the constructor. setList replaces the data
 * and redraws the list.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.AttachmentsBean;
import com.minenex.minenex.bean.AuthorBean;
import com.minenex.minenex.view.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttachAdapter extends BaseAdapter {

	/**
	 * Read directly by every adapter method, so it must not be null once the list view queries the
	 * adapter.
	 */
	private List<AttachmentsBean> mAttachmentsBeans;
	private Context mContext;
	private AuthorBean mAuthorBean;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public AttachAdapter(AuthorBean mAuthorBean, List<AttachmentsBean> mAttachmentsBeans, Context mContext) {
		this.mAuthorBean = mAuthorBean;
		this.mAttachmentsBeans = mAttachmentsBeans;
		this.mContext = mContext;

		// For the stub, an empty URI and a failed load, the options use the f_header drawable, and
		// they cache images in memory and on disk.
		mImageLoader = BaseApplication.initImageLoad(mContext);
		// 显示图片的配置
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.f_header)
				.showImageForEmptyUri(R.drawable.f_header).showImageOnFail(R.drawable.f_header).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Replaces only the reference; notifyDataSetChanged makes the list view ask getCount and
	 * getView again.
	 */
	public void setList(List<AttachmentsBean> mAttachmentsBeans) {
		this.mAttachmentsBeans = mAttachmentsBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAttachmentsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mAttachmentsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the ID, so IDs do not stay tied to an item after setList changes the
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it; the list view attaches it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_attach, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Comparing from the literal side means a null type falls through to the else branch
		// instead of throwing.
		if ("weibo".equals(mAttachmentsBeans.get(position).getType())) {
			String date = mAttachmentsBeans.get(position).getCreated_at();
			Date itemDate = null;
			CharSequence str = null;
			try {
				// The "+" of a positive offset becomes "GMT+" before parsing with the Z pattern;
				// text in another shape throws ParseException, which is caught below and leaves
				// str null.
				itemDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
						.parse(date.replace("+", "GMT+"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				sdf.format(itemDate);
				// With zero resolutions and flags, the result is a relative span followed by the
				// time of day, separated by a comma.
				str = DateUtils.getRelativeDateTimeString(mContext, itemDate.getTime(), // 要显示的时间
						0L,// minResolution
						0L,// transitionResolution
						0);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Splits on an ASCII or a full-width comma and keeps only the relative part, e.g. "5
			// minutes ago, 10:00" gives " 5 minutes ago"; when parsing failed, str is null, the
			// empty string splits to [""], and the row shows a single space.
			String[] timeParts = (str == null ? "" : str.toString()).split("[，,]");
			viewHolder.tvTime.setText(" " + timeParts[0]);
			viewHolder.tvTitle.setText(mAttachmentsBeans.get(position).getNickname());
			viewHolder.tvText.setText(mAttachmentsBeans.get(position).getText());
			viewHolder.ivImage.setBackgroundResource(R.drawable.attach_sina);
			// The nickname fills both the title and the address line.
			viewHolder.tvAddress.setText(mAttachmentsBeans.get(position).getNickname());
			viewHolder.llayout.setVisibility(View.VISIBLE);
			viewHolder.llayoutAddresAndTime.setVisibility(View.VISIBLE);
			viewHolder.llayoutEditor.setVisibility(View.GONE);
			clickLinkToUri(viewHolder.llayoutAll,
					"http://weibo.com/n/" + mAttachmentsBeans.get(position).getNickname());
		} else {
			viewHolder.tvTitle.setText(mAttachmentsBeans.get(position).getTitle());
			viewHolder.tvText.setText(mAttachmentsBeans.get(position).getText());
			// Only weibo rows show the address and time line; every other type hides it here.
			viewHolder.llayoutAddresAndTime.setVisibility(View.GONE);
			if ("baidu".equals(mAttachmentsBeans.get(position).getType())) {
				viewHolder.ivImage.setBackgroundResource(R.drawable.attach_baidu);
				viewHolder.llayout.setVisibility(View.VISIBLE);
				viewHolder.llayoutEditor.setVisibility(View.GONE);
				clickLinkToUri(viewHolder.llayoutAll, mAttachmentsBeans.get(position).getLink());
			} else if ("zhihu".equals(mAttachmentsBeans.get(position).getType())) {
				viewHolder.ivImage.setBackgroundResource(R.drawable.attach_zhihu);
				viewHolder.llayout.setVisibility(View.VISIBLE);
				viewHolder.llayoutEditor.setVisibility(View.GONE);
				clickLinkToUri(viewHolder.llayoutAll, mAttachmentsBeans.get(position).getLink());
			} else if ("baike".equals(mAttachmentsBeans.get(position).getType())) {
				viewHolder.ivImage.setBackgroundResource(R.drawable.attach_baike);
				viewHolder.llayout.setVisibility(View.VISIBLE);
				viewHolder.llayoutEditor.setVisibility(View.GONE);
				clickLinkToUri(viewHolder.llayoutAll, mAttachmentsBeans.get(position).getLink());
			} else if ("editor".equals(mAttachmentsBeans.get(position).getType())) {
				// Only the editor branch uses the author bean; its display name and avatar come
				// from that bean, not from the item.
				viewHolder.tvEditorName.setText(mAuthorBean.display_name);
				viewHolder.tvEditorText.setText(mAttachmentsBeans.get(position).getText());
				viewHolder.llayout.setVisibility(View.GONE);
				viewHolder.llayoutEditor.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(mAuthorBean.avatar, viewHolder.civHeader, options);
				// Clears any link listener a recycled row kept from an earlier item, so tapping an
				// editor row opens nothing.
				viewHolder.llayoutAll.setOnClickListener(null);
			}
		}
		// Runs for every type: the item's own image goes into the round header, and f_header is
		// shown when the URI is empty or the load fails.
		mImageLoader.displayImage(mAttachmentsBeans.get(position).getImage(), viewHolder.attachheader, options);
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row so getView skips repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
		private LinearLayout llayout, llayoutAddresAndTime, llayoutAll, llayoutEditor;
		private TextView tvTitle, tvText, tvAddress, tvTime, tvEditorName, tvEditorText;
		private ImageView ivImage;
		private CircleImageView civHeader;
		private CircleImageView attachheader;// 附件标题头像

		public ViewHolder(View view) {
			llayoutAll = (LinearLayout) view.findViewById(R.id.llayout_adapter_attach_all);
			llayoutAddresAndTime = (LinearLayout) view.findViewById(R.id.llayout_adapter_attach_address_time);
			llayout = (LinearLayout) view.findViewById(R.id.llayout_adapter_attach);
			tvTitle = (TextView) view.findViewById(R.id.tv_adapter_attach_title);
			tvText = (TextView) view.findViewById(R.id.tv_adapter_attach_text);
			ivImage = (ImageView) view.findViewById(R.id.iv_adapter_attach_img);
			tvAddress = (TextView) view.findViewById(R.id.tv_adapter_attach_address);
			tvTime = (TextView) view.findViewById(R.id.tv_adapter_attach_time);
			llayoutEditor = (LinearLayout) view.findViewById(R.id.llayout_adapter_attach_editor);
			tvEditorName = (TextView) view.findViewById(R.id.tv_adapter_attach_editor_name);
			tvEditorText = (TextView) view.findViewById(R.id.tv_adapter_attach_editor_text);
			civHeader = (CircleImageView) view.findViewById(R.id.civ_adapter_attach_header);
			attachheader = (CircleImageView) view.findViewById(R.id.civ_attach_attach_header);
		}
	}

	/**
	 * Each call replaces the row's click listener, and the captured link is parsed only when the
	 * row is tapped. An ACTION_VIEW intent lets the system pick the app; if no app can handle it,
	 * startActivity throws ActivityNotFoundException.
	 */
	public void clickLinkToUri(LinearLayout llayout, final String link) {
		llayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 指定一个要打开的uri资源路径
				Uri uri = Uri.parse(link);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);
			}
		});
	}
}
