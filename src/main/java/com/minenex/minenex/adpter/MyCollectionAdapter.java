/*
 * Binds a list of article beans to rows of the home list layout for the collection screen. For
 * each article it sets type badges from the type string and source badges from bits of the
 * attached field, and delegates the tag to BaseApplication.setTagAndNum. It also shows a relative
 * publish time, the slug as the title, and the credit or the author's name as the source. It loads
 * a thumbnail with Glide unless mobile data is on and the stored image preference says to hide
 * images. Clicks on the image-explain area go to a listener supplied through setShowImgExplain,
 * which must be set before rows can be clicked.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.http.HttpUtil;
import com.minenex.minenex.utils.MyData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏adapter
 *
 */
public class MyCollectionAdapter extends BaseAdapter {

    private Context context;
    private List<ArticlesBean> listHomeRcs;
    /**
     * Receives image-explain clicks from every row, and is set from outside through
     * setShowImgExplain.
     */
    private ShowImgExplain mShowImgExplain;

    private class ViewHolder2 {
        private TextView tvNum;
        private TextView tvTag;
        private TextView tvTitle;
        private TextView tvTime;
        private ImageView ivImg;
        private TextView tvSource;
        private LinearLayout llayoutShare;
        private LinearLayout llayoutImgExplain;

        /**
         * This and the next three labels are the type badges; the last four are source badges
         * driven by bits of attached.
         */
        private TextView tvImg;// 图文
        private TextView tvVideo;
        private TextView tvTest;
        private TextView tvPoll;
        private TextView tvKnow;
        private TextView tvSinaWb;
        private TextView tvBaidu;
        private TextView tvBaike;

        public ViewHolder2(View view) {
            tvNum = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_num);
            tvTag = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_tag);
            tvTitle = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_title);
            tvTime = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_time);
            ivImg = (ImageView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_img);
            tvSource = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_sourc);
            llayoutShare = (LinearLayout) view
                    .findViewById(R.id.llayout_adapter_home_all_fragment_2_share);
            llayoutImgExplain = (LinearLayout) view
                    .findViewById(R.id.llayout_adapter_home_all_fragment_2_img_explain);

            tvImg = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_type_img);
            tvVideo = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_type_video);
            tvTest = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_type_test);
            tvPoll = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_type_poll);
            tvKnow = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_type_know);
            tvSinaWb = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_type_sinawb);
            tvBaidu = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_type_baidu);
            tvBaike = (TextView) view
                    .findViewById(R.id.tv_adapter_home_all_fragment_2_type_baike);
        }
    }

    /**
     * Read through MyData.getImgOrZhineng when deciding whether to hide row images while on mobile
     * data.
     */
    private SharedPreferences prefs_imgOrZhineng;// 是否顯示图片

    /**
     * Static, so it is shared by every instance, and each new adapter replaces it with an empty
     * map. The static getter and setter give other code access to it.
     */
    private static HashMap<String, Boolean> isSelected;

    public static HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<String, Boolean> isSelected) {
        MyCollectionAdapter.isSelected = isSelected;
    }

    public MyCollectionAdapter(List<ArticlesBean> listHomeRcs, Context context) {
        super();
        this.listHomeRcs = listHomeRcs;
        this.context = context;
        prefs_imgOrZhineng = context.getSharedPreferences("imgOrZhineng", Context.MODE_PRIVATE);// 是否顯示图片

        isSelected = new HashMap<String, Boolean>();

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

    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder_2;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_home_all_fragment_2, null);
            viewHolder_2 = new ViewHolder2(convertView);
            convertView.setTag(viewHolder_2);
        } else {
            viewHolder_2 = (ViewHolder2) convertView.getTag();
        }

        // Hidden first on every bind so a recycled row starts without it; setTagAndNum below
        // receives it.
        viewHolder_2.tvNum.setVisibility(View.GONE);

        // 类型：文章、热视、试题、竞猜
        if ("video".equals(listHomeRcs.get(position).type)) {
            viewHolder_2.tvImg.setVisibility(View.GONE);
            viewHolder_2.tvVideo.setVisibility(View.VISIBLE);
            viewHolder_2.tvTest.setVisibility(View.GONE);
            viewHolder_2.tvPoll.setVisibility(View.GONE);
        } else if ("test".equals(listHomeRcs.get(position).type)
                || "quiz".equals(listHomeRcs.get(position).type)) {
            viewHolder_2.tvImg.setVisibility(View.VISIBLE);
            viewHolder_2.tvVideo.setVisibility(View.GONE);
            viewHolder_2.tvTest.setVisibility(View.VISIBLE);
            viewHolder_2.tvPoll.setVisibility(View.GONE);
        } else if ("poll".equals(listHomeRcs.get(position).type)) {
            viewHolder_2.tvImg.setVisibility(View.VISIBLE);
            viewHolder_2.tvVideo.setVisibility(View.GONE);
            viewHolder_2.tvPoll.setVisibility(View.VISIBLE);
            viewHolder_2.tvTest.setVisibility(View.GONE);
        } else {
            viewHolder_2.tvImg.setVisibility(View.VISIBLE);
            viewHolder_2.tvVideo.setVisibility(View.GONE);
            viewHolder_2.tvPoll.setVisibility(View.GONE);
            viewHolder_2.tvTest.setVisibility(View.GONE);
        }

        // 来源标记：微博 (1 << 0)、百科 (1 << 2)、百度 (1 << 3)、知识 (1 << 4)
        if ((listHomeRcs.get(position).attached & (1 << 0)) > 0) {
            viewHolder_2.tvSinaWb.setVisibility(View.VISIBLE);
        } else {
            viewHolder_2.tvSinaWb.setVisibility(View.GONE);
        }
        if ((listHomeRcs.get(position).attached & (1 << 2)) > 0) {
            viewHolder_2.tvBaike.setVisibility(View.VISIBLE);
        } else {
            viewHolder_2.tvBaike.setVisibility(View.GONE);
        }
        if ((listHomeRcs.get(position).attached & (1 << 3)) > 0) {
            viewHolder_2.tvBaidu.setVisibility(View.VISIBLE);
        } else {
            viewHolder_2.tvBaidu.setVisibility(View.GONE);
        }
        if ((listHomeRcs.get(position).attached & (1 << 4)) > 0) {
            viewHolder_2.tvKnow.setVisibility(View.VISIBLE);
        } else {
            viewHolder_2.tvKnow.setVisibility(View.GONE);
        }

        // Only the first category is passed on, and only when the list exists and is non-empty.
        if (listHomeRcs.get(position).categories != null
                && listHomeRcs.get(position).categories.size() > 0) {
            BaseApplication.setTagAndNum(convertView, viewHolder_2.tvNum,
                    viewHolder_2.tvTag, listHomeRcs.get(position).flag,
                    listHomeRcs.get(position).categories.get(0), false, context);
        }

        String date = listHomeRcs.get(position).published_at;
        CharSequence str = null;
        // Rewriting "+" as "GMT+" turns an offset such as "+08:00" into "GMT+08:00", a general
        // time-zone form that the Z pattern accepts when parsing. On ParseException, str stays
        // null.
        try {
            Date df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .parse(date.replace("+", "GMT+"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.format(df);
            // With zero resolutions and flags, the relative span and the clock time come back
            // joined by a comma.
            str = DateUtils.getRelativeDateTimeString(context, df.getTime(), 0,
                    0, 0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Splitting on an ASCII or full-width comma keeps only the relative part. A failed parse
        // gives "" here, so aa[0] is an empty string and the time shows as a single space.
        String[] aa = (str == null ? "" : (String) str).split("[，,]");
        viewHolder_2.tvTime.setText(" " + aa[0]);
        viewHolder_2.tvTime.setVisibility(View.VISIBLE);

        viewHolder_2.tvTitle.setText(listHomeRcs.get(position).slug);
        // A null or empty credit falls back to the author's display name, so author must then be
        // non-null.
        if (listHomeRcs.get(position).credit == null
                || "".equals(listHomeRcs.get(position).credit)) {
            viewHolder_2.tvSource.setText(listHomeRcs.get(position).author.display_name);
        } else {
            viewHolder_2.tvSource.setText(listHomeRcs.get(position).credit);
        }

        // 设置图片显示
        if (HttpUtil.isMobileDataEnable(context)
                && MyData.getImgOrZhineng(prefs_imgOrZhineng)) {
            viewHolder_2.ivImg.setVisibility(View.GONE);
        } else {
            if (listHomeRcs.get(position).thumbnail != null) {
                Glide.with(context).load(listHomeRcs.get(position).thumbnail.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).centerCrop().into(viewHolder_2.ivImg);
                viewHolder_2.ivImg.setVisibility(View.VISIBLE);
            } else if (listHomeRcs.get(position).sections != null
                    && listHomeRcs.get(position).sections.size() > 0
                    && listHomeRcs.get(position).sections.get(0).media != null
                    && listHomeRcs.get(position).sections.get(0).media.image != null) {
                Glide.with(context).load(listHomeRcs.get(position).sections.get(0).media.image.path).error(R.drawable.f_bg).placeholder(R.drawable.f_bg).centerCrop().into(viewHolder_2.ivImg);
                viewHolder_2.ivImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder_2.ivImg.setVisibility(View.GONE);
            }
        }

        // A listener is attached on every bind, which replaces the one a recycled row carried.
        viewHolder_2.llayoutImgExplain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShowImgExplain.mShowImgExplainVoid();
            }
        });

        return convertView;
    }

    /**
     * Callback fired with no arguments when any row's image-explain area is clicked.
     */
    public interface ShowImgExplain {
        void mShowImgExplainVoid();
    }

    public void setShowImgExplain(ShowImgExplain iShowImgExplain) {
        this.mShowImgExplain = iShowImgExplain;
    }
}
