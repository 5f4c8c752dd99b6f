/*
 * Binds section beans to rows made of an image, an optional sequence number, a title and a
 * caption. An image's height is learned on its first load: it is scaled to the screen width,
 * stored back on the bean, and the path is marked in hashMap, so later binds size the view before
 * loading. Tapping an image opens GalleryActivity with the tapped path and the paths of every item
 * that has an image. The style string picks the numbering: "2" counts up from the bean's i, "3"
 * counts down from the list size, and "1" leaves the number view untouched.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.imggalerlydemo.GalleryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.SectionsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListActivityContentAdapter extends BaseAdapter {
	private Context context;
	private List<SectionsBean> listHomeRcs;
	private String style;
	private ImageLoader instance;
	private DisplayImageOptions options;
	/**
	 * Maps an image path to true once its scaled height has been stored on the bean; absent means
	 * not yet measured.
	 */
	private HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
	/**
	 * Shared holder field that each getView call overwrites; the load and click callbacks capture
	 * position instead, not this field.
	 */
	ViewHolder viewHolder = null;

	public ListActivityContentAdapter(Context context, List<SectionsBean> listHomeRcs, String style) {
		this.context = context;
		this.listHomeRcs = listHomeRcs;
		this.style = style;
		instance = BaseApplication.initImageLoad(context);
		// The background drawable covers loading, an empty URI and failure; loaded images fade in
		// over 100 ms and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(com.minenex.app.R.drawable.f_bg)
											        .showImageForEmptyUri(com.minenex.app.R.drawable.f_bg)
											        .showImageOnFail(com.minenex.app.R.drawable.f_bg)
											        .cacheInMemory(true)
											        .displayer(new FadeInBitmapDisplayer(100))
											        .cacheOnDisc(true)
											        .build();
	}

	public void setList(List<SectionsBean> listHomeRcs){
		this.listHomeRcs = listHomeRcs;
		this.notifyDataSetChanged();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(com.minenex.app.R.layout.activity_list_content,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image block is shown only when the bean has both media and media.image; otherwise it
		// is hidden entirely.
		if (listHomeRcs.get(position).media != null && listHomeRcs.get(position).media.image != null) {
			if (listHomeRcs.get(position).media.type.equals("image")) {
				// Already measured: the view is sized at screen width by the stored height before
				// display, so the row does not jump when the image arrives.
				if (hashMap.get(listHomeRcs.get(position).media.image.path) != null && hashMap.get(listHomeRcs.get(position).media.image.path).booleanValue()) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivImg.getLayoutParams();
					layoutParams.width = BaseApplication.getScreenWidth(context);
					layoutParams.height = listHomeRcs.get(position).media.image.height;
					viewHolder.ivImg.setLayoutParams(layoutParams);
					instance.displayImage(listHomeRcs.get(position).media.image.path, viewHolder.ivImg, options);
				} else {
					instance.displayImage(listHomeRcs.get(position).media.image.path, viewHolder.ivImg, options,new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,loadedImage);
									// 获取图片宽高比
									float width = loadedImage.getWidth();
									int screenWidth = BaseApplication.getScreenWidth(context);
									if (width > screenWidth) {
										view.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,(int) (loadedImage.getHeight() / (width / screenWidth))));
									} else {
										view.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,(int) (loadedImage.getHeight() * (screenWidth / width))));
									}
									// Marks the path as measured and stores the scaled height,
									// which the sized branch above uses on later binds; both
									// formulas give height × screenWidth / width up to rounding.
									hashMap.put(listHomeRcs.get(position).media.image.path, true);
									listHomeRcs.get(position).media.image.height = (int) (loadedImage.getHeight() * (screenWidth / width));
								}
							});
				}
				viewHolder.ivImg.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GalleryActivity.class);
						intent.putExtra("path", listHomeRcs.get(position).media.image.path);
						intent.putExtra("style", "list");
						ArrayList<String> listpath = new ArrayList<String>();
						// Collects the path from any item whose media has an image, whatever its
						// media.type, so the gallery can page through them all.
						for (int i = 0; i < listHomeRcs.size(); i++) {
							if (listHomeRcs.get(i).media != null&& listHomeRcs.get(i).media.image != null) {
								listpath.add(listHomeRcs.get(i).media.image.path);
							}
						}
						intent.putStringArrayListExtra("listpath", listpath);
						context.startActivity(intent);
					}
				});
			} else {
				// Passing a null URI shows the empty-URI placeholder. Clearing the click listener
				// stops a recycled row from opening a stale gallery; the block itself stays
				// visible.
				instance.displayImage(null, viewHolder.ivImg, options);
				viewHolder.ivImg.setOnClickListener(null);
			}
			viewHolder.rlayoutImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rlayoutImg.setVisibility(View.GONE);
		}
		if (style.equals("1")) {

		} else if (style.equals("2")) {
			viewHolder.tvNum.setVisibility(View.VISIBLE);
			// The bean's i is parsed as an integer, so an i of "0" is shown as "1".
			viewHolder.tvNum.setText(""+ (Integer.parseInt(listHomeRcs.get(position).i) + 1));
		} else if (style.equals("3")) {
			viewHolder.tvNum.setVisibility(View.VISIBLE);
			// Counts down from the list size: with 10 items, an i of "0" shows "10" and an i of
			// "9" shows "1".
			viewHolder.tvNum.setText(""+ (listHomeRcs.size() - Integer.parseInt(listHomeRcs.get(position).i)));
		}
		// The title row is hidden when the title is null, the literal text "null" or empty; the
		// caption below uses the same three checks.
		if (listHomeRcs.get(position).title != null&& !listHomeRcs.get(position).title.equals("null")&& !listHomeRcs.get(position).title.equals("")) {
			viewHolder.llayoutTitle.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setText(listHomeRcs.get(position).title);
		} else {
			viewHolder.llayoutTitle.setVisibility(View.GONE);
		}
		if (listHomeRcs.get(position).caption != null&& !listHomeRcs.get(position).caption.equals("null")&& !listHomeRcs.get(position).caption.equals("")) {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(listHomeRcs.get(position).caption);
		} else {
			viewHolder.tvContent.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views found once at inflation and reused through the convertView tag.
	 */
	public class ViewHolder {
		private TextView tvTitle;// 标题
		private ImageView ivImg;// 图片
		private TextView tvNum;// 文章序号
		private TextView tvContent;// 文章内容
		private RelativeLayout llayoutTitle;
		private RelativeLayout rlayoutImg;
		public ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_list_content_title);
			ivImg = (ImageView) view.findViewById(com.minenex.app.R.id.iv_activity_list_content_img);
			tvNum = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_list_content_num);
			tvContent = (TextView) view.findViewById(com.minenex.app.R.id.tv_activity_list_content_content);
			llayoutTitle = (RelativeLayout) view.findViewById(com.minenex.app.R.id.llayout_activity_list_content_title);
			rlayoutImg = (RelativeLayout) view.findViewById(com.minenex.app.R.id.rlayout_activity_list_content_img);
		}
	}
}
