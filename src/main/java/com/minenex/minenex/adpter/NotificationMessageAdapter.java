/*
 * Supplies rows of the activity_message_center_item layout to a list, building on
 * SimpleBaseAdapter, which declares the mContext field assigned here. The constructor stores the
 * list, prepares the image loader and an avatar option set, and setList swaps the list. getView
 * recycles rows through a ViewHolder tag but writes no data into them, and getCount reports five
 * rows whatever the list holds.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ActivitiesBean;
import com.minenex.minenex.view.CircleImageView;

import java.util.List;

public class NotificationMessageAdapter extends SimpleBaseAdapter {
    private List<ActivitiesBean> mListActivitiesBeans;

    private ImageLoader mImageLoader;
    /**
     * Avatar options: f_header shows while loading, for an empty URI and on failure, with memory
     * and disk caching.
     */
    private DisplayImageOptions optionsHeader;

    public NotificationMessageAdapter(Context context, List<ActivitiesBean> list) {
        this.mContext = context;
        this.mListActivitiesBeans = list;
        mImageLoader=BaseApplication.initImageLoad(context);
        optionsHeader=new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.f_header)
                .showImageForEmptyUri(R.drawable.f_header)
                .showImageOnFail(R.drawable.f_header)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }
    /**
     * Replaces the held list reference, then calls notifyDataSetChanged so that attached list
     * views rebuild their rows.
     */
    public void setList(List<ActivitiesBean> list ){
        this.mListActivitiesBeans=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The constant 5 does not depend on mListActivitiesBeans, so the list's size has no effect
        // on how many rows are drawn.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            // The row is inflated with no parent, and its holder is kept as the tag so the else
            // branch can reuse it.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.activity_message_center_item,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        return convertView;
    }
    private static class ViewHolder{
        private TextView tvDisplayName;
        private TextView tvTime;
        private TextView tvFitness;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvCommentNum;
        private CircleImageView civHead;
        private ImageView ivImg;
        private ImageView ivFitness;
        public ViewHolder(View v){

        }
    }
}
