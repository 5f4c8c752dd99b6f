/*
 * Binds the options of a poll to list rows in one of three layouts: image-only when an option has
 * no caption, text-only when it has a caption but no media, and image plus text otherwise.
 * getItemViewType and getView apply the same caption-then-media test, so a recycled row's tag
 * matches the holder it is cast to. Each row shows either a checkbox or a vote-result block,
 * chosen by the option's flag, plus its vote count and its share of the total. Toggling a checkbox
 * reports the option's i and j values through MyPollActivityItemInterface. Tapping an image in the
 * full layout opens GalleryActivity with the image paths of the options.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.example.imggalerlydemo.GalleryActivity;
import com.minenex.app.R;
import com.minenex.minenex.bean.OptionsBean;

import java.util.ArrayList;
import java.util.List;

/* 投票选项*/
public class PollActivityItemAdapter extends BaseAdapter {


    /**
     * Sum of votes across all options. Each shown percentage is this option's votes times 100
     * divided by this value; while it is 0 (nobody has voted yet) every option shows 0%.
     */
    private int total;

    /**
     * Options backing the rows, held by reference; the checkbox listeners write default i and j
     * values back into these beans.
     */
    private List<OptionsBean> listSections;
    private Context context;

    /**
     * Receives each checkbox toggle as the option's parsed i and j values.
     */
    private MyPollActivityItemInterface myInterface;


    /**
     * total must be the vote sum that the percentages are computed against; the list and the
     * callback are used as given.
     */
    public PollActivityItemAdapter(int total, List<OptionsBean> listSections, Context context, MyPollActivityItemInterface myInterface) {
        this.total = total;
        this.listSections = listSections;
        this.context = context;
        this.myInterface = myInterface;
    }


    /*返回数据源中总共有多少项数据*/
    @Override
    public int getCount() {
        return listSections.size();
    }

    @Override
    public Object getItem(int position) {
        return listSections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 每个条目的类型
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {

        // Caption is tested first: an option without a caption gets the image-only layout (2)
        // whatever its media is. Only captioned options are then split by media into text-only (1)
        // or image-and-text (0). The media test treats the empty string and the literal "null"
        // like null.
        if (listSections.get(position).caption == null || listSections.get(position).caption.equals("")) {
            /*对应 ViewHolderNoWenzi 布局*/
            return 2;
        } else {

            if (listSections.get(position).media == null || "".equals(listSections.get(position).media) || "null".equals(listSections.get(position).media)) {
                /*对应 ViewHolderNoImg 布局*/
                return 1;

            } else {
                /*对应 ViewHolder 布局*/
                return 0;
            }

        }
    }

    //item类型的总数
    @Override

    public int getViewTypeCount() {
        // Must match the three values 0 to 2 returned by getItemViewType, so ListView keeps a
        // separate recycle pool for each layout.
        return 3;
    }

    /*返回每个Item视图*/
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only the holder matching this option's layout is filled; the other two stay null, so the
        // binding branches below must repeat the same tests to pick which one to touch.
        ViewHolder viewHolder = null;
        ViewHolderNoImg viewHolderNoImg = null;
        ViewHolderNoWenzi viewHolderNoWenzi = null;

        // A fresh row inflates the layout for its type and stores its holder as the tag; inflating
        // with a null parent leaves the row's layout params to the list.
        if (convertView == null) {

        /*布局*/
            if (listSections.get(position).caption == null || listSections.get(position).caption.equals("")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_poll_item_selector_nowenzi, null);
                viewHolderNoWenzi = new ViewHolderNoWenzi(convertView);
                convertView.setTag(viewHolderNoWenzi);

                /*对应 ViewHolderNoWenzi 布局*/
            } else {
                if (listSections.get(position).media == null || "".equals(listSections.get(position).media) || "null".equals(listSections.get(position).media)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_poll_item_selector_noimg, null);
                    viewHolderNoImg = new ViewHolderNoImg(convertView);
                    convertView.setTag(viewHolderNoImg);
                    /*对应 ViewHolderNoImg 布局*/
                } else {
                    /*对应 ViewHolder 布局*/
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_poll_item_selector, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }
            }

        } else {
            // A recycled row comes from the pool of the same view type, so its tag can be cast to
            // the holder for this layout.
            if (listSections.get(position).caption == null || "".equals(listSections.get(position).caption)) {
                /*对应 ViewHolderNoWenzi 布局*/
                viewHolderNoWenzi = (ViewHolderNoWenzi) convertView.getTag();
            } else {
                if (listSections.get(position).media == null || "".equals(listSections.get(position).media) || "null".equals(listSections.get(position).media)) {
                    /*对应 ViewHolderNoImg 布局*/
                    viewHolderNoImg = (ViewHolderNoImg) convertView.getTag();
                } else {
                    /*对应 ViewHolder 布局*/
                    viewHolder = (ViewHolder) convertView.getTag();
                }
            }
        }

        // Binding repeats the caption-then-media test, so each branch uses only the holder that
        // was set above.
        if (listSections.get(position).caption == null || "".equals(listSections.get(position).caption)) {

//            对应 ViewHolderNoWenzi 布局
            if (listSections.get(position).getFlag() == 1) {
                viewHolderNoWenzi.cbBtn.setVisibility(View.GONE);
                viewHolderNoWenzi.llayout.setVisibility(View.VISIBLE);
            } else {
                viewHolderNoWenzi.cbBtn.setVisibility(View.VISIBLE);
                viewHolderNoWenzi.llayout.setVisibility(View.GONE);
            }

            // Votes that are null or the text "null" show 0 votes and 0%. Otherwise votes must
            // parse as an integer, and the share is truncated: 3 votes of a total of 8 gives 300 /
            // 8 = 37%.
            if (listSections.get(position).votes == null || "null".equals(listSections.get(position).votes)) {
                viewHolderNoWenzi.tvBaifenbiPiao.setText(0 + "(票)");
                viewHolderNoWenzi.tvBaifenbi.setText(0 + "%");
            } else {
                viewHolderNoWenzi.tvBaifenbiPiao.setText(listSections.get(position).votes + "(票)");
                viewHolderNoWenzi.tvBaifenbi.setText((total == 0 ? 0 : Integer.parseInt(listSections.get(position).votes) * 100 / total) + "%");
            }

            // This layout is chosen even when media is absent, so the image falls back to a null
            // load showing f_bg.
            if (listSections.get(position).media != null && listSections.get(position).media.image != null) {
                Glide.with(context).load(listSections.get(position).media.image.path)
                        .placeholder(R.drawable.f_bg)
                        .error(R.drawable.f_bg)
                        .into(viewHolderNoWenzi.ivImg);
            } else {
                // Loading a null model replaces any image left in the recycled view with the f_bg
                // drawable.
                Glide.with(context).load((String) null).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).into(viewHolderNoWenzi.ivImg);
            }

            // Set on every bind, so a recycled checkbox reports the option now at this position.
            // The callback fires on both checking and unchecking; isChecked is ignored.
            viewHolderNoWenzi.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // A missing i or j is written back as "0" on the bean itself, so later toggles
                    // read 0 as well; a non-numeric value makes parseInt throw.
                    if (listSections.get(position).i == null) {
                        listSections.get(position).i = "0";
                    }

                    if (listSections.get(position).j == null) {
                        listSections.get(position).j = "0";
                    }

                    int indexSection = Integer.parseInt(listSections.get(position).i);
                    int indexRow = Integer.parseInt(listSections.get(position).j);
                    // Hands the option's i and j to the host; for example, i "1" and j "2" arrive
                    // as ShaXinAdapter(1, 2).
                    myInterface.ShaXinAdapter(indexSection, indexRow);
                }
            });

        } else {
            // A captioned option without media uses the text-only layout, with the same flag, vote
            // and listener handling as the image-only branch.
            if (listSections.get(position).media == null || "".equals(listSections.get(position).media) || "null".equals(listSections.get(position).media)) {

                /*对应 ViewHolderNoImg 布局*/
                if (listSections.get(position).getFlag() == 1) {
                    viewHolderNoImg.cbBtn.setVisibility(View.GONE);
                    viewHolderNoImg.llayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolderNoImg.cbBtn.setVisibility(View.VISIBLE);
                    viewHolderNoImg.llayout.setVisibility(View.GONE);
                }

                if (listSections.get(position).votes == null || "null".equals(listSections.get(position).votes)) {
                    viewHolderNoImg.tvBaifenbiPiao.setText(0 + "(票)");
                    viewHolderNoImg.tvBaifenbi.setText(0 + "%");
                } else {
                    viewHolderNoImg.tvBaifenbiPiao.setText(listSections.get(position).votes + "(票)");
                    viewHolderNoImg.tvBaifenbi.setText((total == 0 ? 0 : Integer.parseInt(listSections.get(position).votes) * 100 / total) + "%");
                }
                viewHolderNoImg.tvContext.setText(listSections.get(position).caption);

                viewHolderNoImg.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (listSections.get(position).i == null) {
                            listSections.get(position).i = "0";
                        }

                        if (listSections.get(position).j == null) {
                            listSections.get(position).j = "0";
                        }


                        int indexSection = Integer.parseInt(listSections.get(position).i);
                        int indexRow = Integer.parseInt(listSections.get(position).j);
                        myInterface.ShaXinAdapter(indexSection, indexRow);
                    }
                });
            } else {
                /*对应 ViewHolder 布局*/
                if (listSections.get(position).getFlag() == 1) {
                    viewHolder.cbBtn.setVisibility(View.GONE);
                    viewHolder.llayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cbBtn.setVisibility(View.VISIBLE);
                    viewHolder.llayout.setVisibility(View.GONE);
                }

                // The full layout also requires a non-null image path before it loads the image
                // and makes it clickable.
                if (listSections.get(position).media != null && listSections.get(position).media.image != null && listSections.get(position).media.image.path != null) {
                    Glide.with(context).load(listSections.get(position).media.image.path)
                            .placeholder(R.drawable.f_bg)
                            .error(R.drawable.f_bg)
                            .into(viewHolder.ivImg);

                    // Opens GalleryActivity on the tapped image with the style "poll", passing in
                    // list order the paths of every option whose media has an image.
                    viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GalleryActivity.class);
                            intent.putExtra("path", listSections.get(position).media.image.path);
                            intent.putExtra("style", "poll");
                            ArrayList<String> listpath = new ArrayList<>();
                            for (int i = 0; i < listSections.size(); i++) {
                                if (listSections.get(i).media != null && listSections.get(i).media.image != null) {
                                    listpath.add(listSections.get(i).media.image.path);
                                }
                            }
                            intent.putStringArrayListExtra("listpath", listpath);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    Glide.with(context).load((String) null)
                            .placeholder(R.drawable.f_bg)
                            .error(R.drawable.f_bg)
                            .into(viewHolder.ivImg);
                    // Clearing the listener keeps a recycled row from opening the gallery for an
                    // option that has no image path.
                    viewHolder.ivImg.setOnClickListener(null);
                }

                viewHolder.tvBaifenbi.setText(listSections.get(position).votes + "");

                if (listSections.get(position).votes == null || "null".equals(listSections.get(position).votes)) {
                    viewHolder.tvBaifenbiPiao.setText(0 + "(票)");
                    viewHolder.tvBaifenbi.setText(0 + "%");
                } else {
                    viewHolder.tvBaifenbiPiao.setText(listSections.get(position).votes + "(票)");
                    viewHolder.tvBaifenbi.setText((total == 0 ? 0 : Integer.parseInt(listSections.get(position).votes) * 100 / total) + "%");
                }

                viewHolder.tvContext.setText(listSections.get(position).caption);

                viewHolder.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (listSections.get(position).i == null) {
                            listSections.get(position).i = "0";
                        }

                        if (listSections.get(position).j == null) {
                            listSections.get(position).j = "0";
                        }


                        int indexSection = Integer.parseInt(listSections.get(position).i);
                        int indexRow = Integer.parseInt(listSections.get(position).j);
                        myInterface.ShaXinAdapter(indexSection, indexRow);
                    }
                });
            }
        }


        return convertView;
    }

    /*带图片和文字*/
    private class ViewHolder {
        private ImageView ivImg;
        private TextView tvContext;
        private CheckBox cbBtn;
        private TextView tvBaifenbi;
        private TextView tvBaifenbiPiao;

        /**
         * Vote-result block, shown instead of the checkbox when the option's flag is 1.
         */
        private LinearLayout llayout;


        /**
         * Looks up the full layout's views once per inflated row, so rebinding a recycled row
         * skips findViewById.
         */
        public ViewHolder(View view) {
            ivImg = view.findViewById(R.id.iv_activity_poll_item_selector_img);
            tvContext = view.findViewById(R.id.tv_activity_poll_item_selector_context);
            cbBtn = view.findViewById(R.id.cb_activity_poll_item_selector_btn);
            tvBaifenbi = view.findViewById(R.id.tv_activity_poll_item_selector_baifenbi);
            tvBaifenbiPiao = view.findViewById(R.id.tv_activity_poll_item_selector_baifenbi_piao);

            llayout = view.findViewById(R.id.tv_activity_poll_item_selector_baifenbi_llayout);
        }
    }

    /*带文字没有带图片*/
    private class ViewHolderNoImg {
        private TextView tvContext;/*标题*/
        private CheckBox cbBtn;
        private TextView tvBaifenbi;
        private TextView tvBaifenbiPiao;

        private LinearLayout llayout;


        /**
         * Looks up the text-only layout's views once per inflated row.
         */
        public ViewHolderNoImg(View view) {
            tvContext = view.findViewById(R.id.tv_activity_poll_item_selector_noimg_context);
            cbBtn = view.findViewById(R.id.cb_activity_poll_item_selector_noimg_btn);
            tvBaifenbi = view.findViewById(R.id.tv_activity_poll_item_selector_noimg_baifenbi);
            tvBaifenbiPiao = view.findViewById(R.id.tv_activity_poll_item_selector_noimg_baifenbi_piao);
            llayout = view.findViewById(R.id.tv_activity_poll_item_selector_noimg_baifenbi_llayout);
        }
    }

    /*带图片没有带文字*/
    private class ViewHolderNoWenzi {
        private ImageView ivImg;
        private CheckBox cbBtn;
        private TextView tvBaifenbi;
        private TextView tvBaifenbiPiao;

        private LinearLayout llayout;


        /**
         * Looks up the image-only layout's views once per inflated row.
         */
        public ViewHolderNoWenzi(View view) {
            cbBtn = view.findViewById(R.id.cb_activity_poll_item_selector_nowenzi_btn);
            ivImg = view.findViewById(R.id.iv_activity_poll_item_selector_nowenzi_context);
            tvBaifenbi = view.findViewById(R.id.tv_activity_poll_item_selector_nowenzi_baifenbi);
            tvBaifenbiPiao = view.findViewById(R.id.tv_activity_poll_item_selector_nowenzi_baifenbi_piao);
            llayout = view.findViewById(R.id.tv_activity_poll_item_selector_nowenzi_baifenbi_llayout);
        }
    }

    /**
     * Implemented by the host to react when the user toggles an option's checkbox.
     */
    public interface MyPollActivityItemInterface {

        /**
         * Called with the option's i value as index and its j value as position.
         */
        void ShaXinAdapter(int index, int position);


    }
}
