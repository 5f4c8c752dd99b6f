package com.minenex.minenex.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	private Context mContext;
    List<ImageView> imageViews;
	ImageClickListener imgClickListener;

	public ImageClickListener getImgClickListener() {
		return imgClickListener;
	}

	public void setImgClickListener(ImageClickListener imgClickListener) {
		this.imgClickListener = imgClickListener;
	}

	public ViewPagerAdapter(Context context,  List<ImageView> imageViews ){
        this.mContext = context;
        this.imageViews =imageViews;
    }

	@Override
	public int getCount() {
		// With three or more images the count is effectively endless so the pager can wrap around.
		// Each position maps to an image by position % size: with 3 images, position 7 shows
		// image 1. With one or two images a neighbouring page would need the same ImageView
		// twice, so each image is shown once.
		return imageViews.size() < 3 ? imageViews.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	/**
	 * The view is found by the same modulo mapping that instantiateItem uses.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(imageViews.get(position%imageViews.size()));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// When three children are already attached, nothing is added and null is returned.
		if (((ViewPager) container).getChildCount() >=3) {
			return null;
		} else {
			((ViewPager) container).addView(imageViews.get(position%imageViews.size()));
			imageViews.get(position%imageViews.size()).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(imgClickListener!=null){
						// The listener receives the index into imageViews, not the pager position.
						imgClickListener.imageClick(position%imageViews.size());
					}
				}
			});
			
			return imageViews.get(position%imageViews.size());
		}
	}
	
	public  interface ImageClickListener{
		void imageClick(int position);
	}
	
}
