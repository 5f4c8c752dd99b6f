/*
 * Renders each quiz question as a list row with an optional question image and number badge, or
 * else a plain number prefix. Each row also has an optional title and a nested grid of options,
 * driven by a new QuizActivityItemAdapter on every bind. The first option's media decides the
 * grid's column count. setList swaps the backing list and redraws. Tapping a question image opens
 * GalleryActivity with the image paths of the questions. The quizAdapterInterface given here is
 * handed to every option adapter, so answers from all rows reach the same host.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.imggalerlydemo.GalleryActivity;
import com.minenex.app.R;
import com.minenex.minenex.bean.SectionsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷：页面适配器
 */
public class QuizActivityAdapter extends BaseAdapter {

    /**
     * Replaced on every getView, so it only refers to the option adapter of the most recently
     * bound row.
     */
    private QuizActivityItemAdapter adapter;

    private List<SectionsBean> listSectionsBeans;

    /**
     * Shared field reassigned at the start of each getView; it only holds meaning within a single
     * bind.
     */
    private ViewHolder viewHolder = null;
    private Context context;

    private QuizActivityItemAdapter.QuizActivityItemAdapterInterface quizAdapterInterface;


    public QuizActivityAdapter(List<SectionsBean> listSectionsBeans, Context context, QuizActivityItemAdapter.QuizActivityItemAdapterInterface quizAdapterInterface) {
        this.listSectionsBeans = listSectionsBeans;
        this.context = context;
        this.quizAdapterInterface = quizAdapterInterface;
    }

    /**
     * Replaces the backing list by reference and redraws all rows.
     */
    public void setList(List<SectionsBean> listSectionsBeans) {
        this.listSectionsBeans = listSectionsBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listSectionsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listSectionsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_text_item_tupian, null);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // question_media counts as present unless it is null, empty or the literal "null". When
        // present, its image path is read directly, so image must be set.
        if (listSectionsBeans.get(position).question_media != null && !"null".equals(listSectionsBeans.get(position).question_media) && !"".equals(listSectionsBeans.get(position).question_media)) {

            viewHolder.rlImg.setVisibility(View.VISIBLE);
            viewHolder.tvNumHeader.setVisibility(View.GONE);

            Glide.with(context).load(listSectionsBeans.get(position).question_media.image.path)
                    .placeholder(R.drawable.f_bg)
                    .error(R.drawable.f_bg)
                    .into(viewHolder.imageView);
            // i is a zero-based index string shown one-based: "2" becomes 3 in the badge and "3、"
            // in the prefix.
            viewHolder.tvNum.setText((Integer.parseInt(listSectionsBeans.get(position).i) + 1) + "");
            viewHolder.tvNumHeader.setText(Integer.parseInt(listSectionsBeans.get(position).i) + 1 + "、");

            // Opens GalleryActivity on the tapped image with the style "quiz", passing the paths
            // of every question whose media has an image, in list order.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putExtra("path", listSectionsBeans.get(position).question_media.image.path);
                    intent.putExtra("style", "quiz");
                    ArrayList<String> listpath = new ArrayList<>();
                    for (int i = 0; i < listSectionsBeans.size(); i++) {
                        if (listSectionsBeans.get(i).question_media != null && listSectionsBeans.get(i).question_media.image != null) {
                            listpath.add(listSectionsBeans.get(i).question_media.image.path);
                        }
                    }
                    intent.putStringArrayListExtra("listpath", listpath);
                    context.startActivity(intent);
                }
            });
        } else {
            // Without a question image, the number appears as the text prefix instead of the
            // badge.
            viewHolder.rlImg.setVisibility(View.GONE);
            viewHolder.tvNumHeader.setVisibility(View.VISIBLE);
            viewHolder.tvNumHeader.setText(Integer.parseInt(listSectionsBeans.get(position).i) + 1 + "、");
        }

        if (listSectionsBeans.get(position).question_title != null && !"".equals(listSectionsBeans.get(position).question_title)) {
            viewHolder.tvTitle.setText(listSectionsBeans.get(position).question_title);
            viewHolder.llayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTitle.setText("");
            viewHolder.llayout.setVisibility(View.GONE);
        }
        // With one question or none, both number views are hidden.
        if (listSectionsBeans.size() <= 1) {
            viewHolder.tvNum.setVisibility(View.GONE);
            viewHolder.tvNumHeader.setVisibility(View.GONE);
        }

        /*问题选项*/
        adapter = new QuizActivityItemAdapter(listSectionsBeans.get(position).options, context, quizAdapterInterface);
        // A new option adapter is built on each bind with this row's options and the shared
        // callback. The grid is made unfocusable so it does not take focus from the outer list.
        viewHolder.gridView.setFocusable(false);
        viewHolder.gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The first option decides the layout for all of them: with media, 3 columns when the
        // option count divides by 3 and 2 otherwise (6 options give 3, 4 give 2); without media,
        // one column. A row needs at least one option, since get(0) is read.
        if (listSectionsBeans.get(position).options.get(0).media != null && !"null".equals(listSectionsBeans.get(position).options.get(0).media) && !"".equals(listSectionsBeans.get(position).options.get(0).media)) {
            if (listSectionsBeans.get(position).options.size() % 3 == 0) {
                viewHolder.gridView.setNumColumns(3);
            } else {
                viewHolder.gridView.setNumColumns(2);
            }
        } else {
            viewHolder.gridView.setNumColumns(1);
        }
        return convertView;
    }

    private class ViewHolder {
        private GridView gridView;
        private ImageView imageView;
        private TextView tvNum;
        private TextView tvNumHeader;
        private RelativeLayout rlImg;
        private LinearLayout llayout;
        private TextView tvTitle;

        /**
         * Looks up the row's views once per inflated row, so recycled rows reuse them.
         */
        public ViewHolder(View view) {
            gridView = view.findViewById(R.id.gv_activity_text_item_tupian);
            imageView = view.findViewById(R.id.iv_activity_text_item_tupian);
            tvNum = view.findViewById(R.id.tv_activity_text_tupian_num);
            tvNumHeader = view.findViewById(R.id.tv_activity_text_tupian_num_header);
            rlImg = view.findViewById(R.id.rl_activity_text_item_tupian_img);
            llayout = view.findViewById(R.id.llayout_activity_text_item_tupian_title);
            tvTitle = view.findViewById(R.id.tv_activity_text_item_tupian_title);
        }
    }
}
