/*
 * Binds a list of comment beans to rows of the comment layout, showing each commenter's name,
 * avatar, relative time, text, an optional quoted reply line and a like count. Each row's like
 * checkbox shows as selected and disabled when a SharedPreferences record says that comment was
 * already liked, read from the logged-in store when the account is logged in and from the other
 * store otherwise. Checking the box while logged in posts a like to the server. On success the
 * like is recorded in preferences, the bean's count is incremented and the row is refreshed; on
 * failure or error the box is unchecked again.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.CommentsBean;
import com.minenex.minenex.http.BaseCallBack;
import com.minenex.minenex.http.OkHttpHelper;
import com.minenex.minenex.utils.MyData;
import com.minenex.minenex.utils.UrlUtils;
import com.minenex.minenex.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 热聊评论列表点赞所需类-最新
 *
 */
@SuppressLint("HandlerLeak")
public class ListActivityNewestAdapter extends BaseAdapter {

    /**
     * Used only for inflating rows and for the relative-time text; the constructor also uses it to
     * open both preference stores.
     */
    private Context context;
    private List<CommentsBean> listCommentsBeans;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    private OkHttpHelper mOkHttpHelper;

    private SharedPreferences prefs;
    private SharedPreferences prefslogin;

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip repeated findViewById
     * lookups.
     */
    private class ViewHolder {
        private LinearLayout reply_linealy;

        private CircleImageView ivHeader;
        private TextView tvName;
        private TextView reply_content;
        private TextView tvTime;
        private TextView tvContent;
        private CheckBox cbLikes;
        private TextView tvLikeNum;

        public ViewHolder(View view) {
            ivHeader = (CircleImageView) view
                    .findViewById(R.id.iv_activity_list_comment_header);
            tvName = (TextView) view
                    .findViewById(R.id.tv_activity_list_comment_name);
            tvTime = (TextView) view
                    .findViewById(R.id.tv_activity_list_comment_time);
            tvContent = (TextView) view
                    .findViewById(R.id.tv_activity_list_commnet_content);
            cbLikes = (CheckBox) view
                    .findViewById(R.id.cb_activity_list_comment_like);
            tvLikeNum = (TextView) view
                    .findViewById(R.id.tv_activity_list_comment_like_num);
            reply_linealy = (LinearLayout) view.findViewById(R.id.comment_reply_linea);
            reply_content = (TextView) view.findViewById(R.id.tv_comment_reply_content);
        }
    }

    /**
     * Stores the given list itself rather than a copy, then asks the ListView to rebind every
     * visible row from it.
     */
    public void setList(List<CommentsBean> listCommentsBeans) {
        this.listCommentsBeans = listCommentsBeans;
        notifyDataSetChanged();
    }

    public ListActivityNewestAdapter(List<CommentsBean> listCommentsBeans,
                                     Context context) {
        super();
        this.listCommentsBeans = listCommentsBeans;
        this.context = context;

        mImageLoader = BaseApplication.initImageLoad(context);
        // The f_header drawable stands in while loading, for an empty avatar URI and on load
        // failure, and loaded avatars are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.f_header)
                .showImageForEmptyUri(R.drawable.f_header)
                .showImageOnFail(R.drawable.f_header).cacheInMemory(true)
                .cacheOnDisc(true).build();
        mOkHttpHelper = OkHttpHelper.getInstance();

        // Two separate stores: prefs is read and written while logged out, and prefslogin while
        // logged in, where the account uid is passed as part of the lookup.
        prefs = context.getSharedPreferences("like", Context.MODE_PRIVATE); //存储赞误入用的
        prefslogin = context.getSharedPreferences("like_login", Context.MODE_PRIVATE);//存储登录后点了多少个赞

    }

    @Override
    public int getCount() {
        // The list must be non-null from construction or setList on, since the count is read
        // straight from it.
        return listCommentsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listCommentsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it does not follow a comment if the list is reordered
        // or replaced.
        return position;
    }

    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder_comment_content;
        // A null convertView means a fresh row is inflated and its holder attached; otherwise a
        // recycled row's holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_list_comment, null);
            viewHolder_comment_content = new ViewHolder(convertView);
            convertView.setTag(viewHolder_comment_content);
        } else {
            viewHolder_comment_content = (ViewHolder) convertView.getTag();
        }
        viewHolder_comment_content.tvName
                .setText(listCommentsBeans.get(position).user.display_name);
        viewHolder_comment_content.tvContent.setText(listCommentsBeans.get(position).text);

        // The reply block is shown only for comments that answer another one, as "name : text",
        // for example "Ann : agreed".
        if (listCommentsBeans.get(position).inReplyTo == null) {
            viewHolder_comment_content.reply_linealy.setVisibility(View.GONE);
        } else {
            viewHolder_comment_content.reply_linealy.setVisibility(View.VISIBLE);
            String replyname = listCommentsBeans.get(position).inReplyTo.user.display_name;
            String replycontent = listCommentsBeans.get(position).inReplyTo.text;
            viewHolder_comment_content.reply_content.setText(replyname + " : " + replycontent);
        }


        // likes is a string count. "0" leaves the label blank, and any other value such as "12" is
        // shown as it is.
        if (listCommentsBeans.get(position).likes.equals("0")) {
            viewHolder_comment_content.tvLikeNum.setText("");
        } else {
            viewHolder_comment_content.tvLikeNum
                    .setText(listCommentsBeans.get(position).likes);
        }

        mImageLoader.displayImage(
                listCommentsBeans.get(position).user.avatar,
                viewHolder_comment_content.ivHeader, mOptions);
        String date = listCommentsBeans.get(position).at;
        viewHolder_comment_content.tvTime.setText(BaseApplication.getTime(date, context));
        // Reset before the new listener is attached, so a recycled row does not keep the previous
        // comment's liked state. Any old listener still on the box receives an unchecked event,
        // which it ignores.
        viewHolder_comment_content.cbLikes.setChecked(false);
        viewHolder_comment_content.cbLikes.setSelected(false);
        viewHolder_comment_content.cbLikes.setEnabled(true);
        // An already-liked comment shows as selected and disabled, so it cannot be liked again
        // from this row.
        if (BaseApplication.account.isLogin) {
            boolean configuration = MyData.getSharedPreferenceLikeLogin(prefslogin, listCommentsBeans.get(position).id, BaseApplication.account.uid, listCommentsBeans.get(position)._id.$id);
            if (configuration) {
                Log.i("123", "position1 = " + position);
                viewHolder_comment_content.cbLikes.setSelected(true);
                viewHolder_comment_content.cbLikes.setEnabled(false);
            }
        } else {
            boolean configuration = MyData.getSharedPreferenceLike(prefs, listCommentsBeans.get(position).id, listCommentsBeans.get(position)._id.$id);
            if (configuration) {
                Log.i("123", "position2 = " + position);
                viewHolder_comment_content.cbLikes.setSelected(true);
                viewHolder_comment_content.cbLikes.setEnabled(false);
            }
        }
        // A final alias lets the anonymous callbacks below update this row's views.
        final ViewHolder holder = viewHolder_comment_content;
        viewHolder_comment_content.cbLikes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Only the transition to checked acts, and the request is sent only while logged
                // in; unchecking, including the programmatic unchecks below, does nothing here.
                if (isChecked) {
                    HashMap<String, String> mHashMap = new HashMap<String, String>();
                    if (BaseApplication.account.isLogin) {
                        mHashMap.put("X-Authorization", "MINENEX-TOKEN "
                                + BaseApplication.account.access_token);
                        // Posts a body-less request to all_url + post id + "/comments/" + comment
                        // id + "/likes", with the token in an X-Authorization header as
                        // "MINENEX-TOKEN <token>".
                        mOkHttpHelper.postJsonAndHeader(UrlUtils.all_url + listCommentsBeans.get(position).id + "/comments/" + listCommentsBeans.get(position)._id.$id + "/likes", null, mHashMap, new BaseCallBack() {

                            @Override
                            public void onRequestBefore(Request request) {

                            }

                            @Override
                            public void onFailure(Request response, IOException e) {
                                // Unchecking lets the user try again, and the unchecked event does
                                // not send a second request.
                                holder.cbLikes.setChecked(false);
                            }

                            @Override
                            public void onSuccess(Response response, String json) {
                                // The login state is checked again when the response arrives, so
                                // the like is recorded in whichever store matches the state at
                                // that moment. A later rebind then renders the row disabled.
                                if (BaseApplication.account.isLogin) {
                                    Log.i("123", "position3 = " + position);
                                    MyData.setSharedPreferencesLikeLogin(prefslogin, listCommentsBeans.get(position).id, BaseApplication.account.uid, listCommentsBeans.get(position)._id.$id);
                                } else {
                                    MyData.setSharedPreferencesLike(prefs, listCommentsBeans.get(position).id, listCommentsBeans.get(position)._id.$id);
                                }

                                // The count is written back into the bean so it survives
                                // rebinding: "3" becomes "4". This requires likes to be a decimal
                                // integer string.
                                listCommentsBeans.get(position).likes = "" + (Integer.parseInt(listCommentsBeans.get(position).likes) + 1);
                                dosomeConfirm(holder, Integer.parseInt(listCommentsBeans.get(position).likes));

                            }

                            @Override
                            public void onError(Response response,
                                                int errorCode, Exception e) {
                                holder.cbLikes.setChecked(false);
                            }
                        });

                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Shows the new count and disables the box right away, then rebinds the rows. The rebind reads
     * the preference record just written, so the row stays selected and disabled.
     */
    private void dosomeConfirm(ViewHolder viewHolder, int i) {
        viewHolder.tvLikeNum.setText("" + i);
        viewHolder.cbLikes.setEnabled(false);
        notifyDataSetChanged();
    }

}
