/*
 * Binds a list of ActivitiesBean records to rows of the activity_notification_item layout for an
 * Android list view. The constructor gets the image loader from BaseApplication and builds two
 * display option sets, one for article pictures and one for avatars. getView reuses recycled rows
 * through the ViewHolder tag and fills in the actor's name and time. It then picks a label and
 * icon from the record's type and reply field, and queues asynchronous loads for the article
 * picture and the avatar. The caller's list is kept by reference rather than copied, and getCount,
 * getItem and getView all read it directly.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ActivitiesBean;
import com.minenex.minenex.view.CircleImageView;

import java.util.List;

@SuppressLint("NewApi")
public class NotificationAdapter extends BaseAdapter {

    /**
     * Read by getCount, getItem and getView on every call; this adapter has no method that
     * replaces it.
     */
    private List<ActivitiesBean> mListActivitiesBeans;
    private Context mContext;
    /**
     * Comes from BaseApplication.initImageLoad and serves both the article picture loads and the
     * avatar loads.
     */
    private ImageLoader mImageLoader;
    /**
     * Options for article pictures: f_bg is shown while loading, for a null or empty path and on
     * failure, and results are cached in memory and on disk.
     */
    private DisplayImageOptions optionsImg;
    private DisplayImageOptions optionsHeader;

    public NotificationAdapter(Context context, List<ActivitiesBean> list) {
        this.mContext = context;
        this.mListActivitiesBeans = list;
        mImageLoader=BaseApplication.initImageLoad(context);
        optionsImg = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.f_bg)
                .showImageForEmptyUri(R.drawable.f_bg)
                .showImageOnFail(R.drawable.f_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        optionsHeader=new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.f_header)
                .showImageForEmptyUri(R.drawable.f_header)
                .showImageOnFail(R.drawable.f_header)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        return mListActivitiesBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mListActivitiesBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same record only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no row to recycle, a new one is inflated against the parent without being attached,
        // and its views are looked up once and stored as the tag; recycled rows skip both steps.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_notification_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvDisplayName.setText(mListActivitiesBeans.get(position).user.display_name);
        // The empty-string concatenation turns whatever BaseApplication.getTime returns into text
        // for the time label.
        viewHolder.tvTime.setText(""+ BaseApplication.getTime(mListActivitiesBeans.get(position).at,mContext));

        // type must be non-null here. Only the values comment and like set the label and icon, and
        // within each a non-empty inReplyTo marks a reaction to a comment rather than to the
        // article.
        if (mListActivitiesBeans.get(position).type.equals("comment")) {//评论了我的
            if (mListActivitiesBeans.get(position).inReplyTo != null && !"".equals(mListActivitiesBeans.get(position).inReplyTo)) {//评论了我的评论
                viewHolder.tvFitness.setText("评论了我的评论");
                viewHolder.ivFitness.setBackgroundResource(R.drawable.notification_comment);
            } else {//评论了我的文章
                viewHolder.tvFitness.setText("评论了我的文章");
                viewHolder.ivFitness.setBackgroundResource(R.drawable.notification_comment);
            }
        } else if (mListActivitiesBeans.get(position).type.equals("like")) {//喜欢了我的
            if (mListActivitiesBeans.get(position).inReplyTo != null && !"".equals(mListActivitiesBeans.get(position).inReplyTo)) {//赞了我的评论
                viewHolder.tvFitness.setText("赞了我的评论");
                viewHolder.ivFitness.setBackgroundResource(R.drawable.notification_praise);
            } else {//喜欢了我的文章
                viewHolder.tvFitness.setText("喜欢了我的文章");
                // A like on an article uses notification_lower and a like on a comment uses
                // notification_praise, while both comment cases share notification_comment.
                viewHolder.ivFitness.setBackgroundResource(R.drawable.notification_lower);
            }
        }

        viewHolder.tvTitle.setText(mListActivitiesBeans.get(position).text);
        // Content, comment count and picture are filled only when the record carries an article;
        // the title above comes from the record's own text.
        if (mListActivitiesBeans.get(position).article != null) {
            viewHolder.tvContent.setText(mListActivitiesBeans.get(position).article.slug);
            viewHolder.tvCommentNum.setText(mListActivitiesBeans.get(position).article.comments);
            // The thumbnail takes priority. The image of the first section is the fallback, and
            // each step of that chain is null-checked. If neither exists, ivImg shows the
            // empty-URI image.
            if(mListActivitiesBeans.get(position).article.thumbnail!=null){
                mImageLoader.displayImage(mListActivitiesBeans.get(position).article.thumbnail.path, viewHolder.ivImg, optionsImg);
            }else{
                if(mListActivitiesBeans.get(position).article.sections!=null&&
                        !mListActivitiesBeans.get(position).article.sections.isEmpty()&&
                        mListActivitiesBeans.get(position).article.sections.get(0).media!=null&&
                        mListActivitiesBeans.get(position).article.sections.get(0).media.image!=null){
                    mImageLoader.displayImage(mListActivitiesBeans.get(position).article.sections.get(0).media.image.path, viewHolder.ivImg, optionsImg);
                }else{
                    // Calling the loader instead of skipping it replaces any picture a recycled
                    // row still holds from the record it showed before.
                    mImageLoader.displayImage(null, viewHolder.ivImg, optionsImg);
                }
            }

        }
        // The avatar loads for every row, article or not, with f_header covering a missing or
        // failed URL; user must be non-null, as it is for the name above.
        mImageLoader.displayImage(mListActivitiesBeans.get(position).user.avatar, viewHolder.civHead, optionsHeader);

        return convertView;
    }

    /**
     * Caches the nine child views, found by id once per inflated row, so that getView avoids
     * repeated findViewById calls.
     */
    private static class ViewHolder {
        private TextView tvDisplayName;
        private TextView tvTime;
        private TextView tvFitness;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvCommentNum;
        private CircleImageView civHead;
        private ImageView ivImg;
        private ImageView ivFitness;

        public ViewHolder(View v) {
            tvDisplayName = (TextView) v.findViewById(R.id.tv_activity_notification_item_displayname);
            tvTime = (TextView) v.findViewById(R.id.tv_activity_notification_item_time);
            tvFitness = (TextView) v.findViewById(R.id.tv_activity_notification_item_fitness);
            tvTitle = (TextView) v.findViewById(R.id.tv_activity_notification_item_title);
            tvContent = (TextView) v.findViewById(R.id.tv_activity_notification_item_content);
            tvCommentNum = (TextView) v.findViewById(R.id.tv_activity_notification_item_comment_num);
            civHead = (CircleImageView) v.findViewById(R.id.civ_activity_notification_item_head);
            ivImg = (ImageView) v.findViewById(R.id.iv_activity_notification_item_img);
            ivFitness = (ImageView) v.findViewById(R.id.iv_activity_notification_item_fitness);
        }
    }
}
