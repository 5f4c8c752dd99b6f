/*
 * Shows quiz questions as rows, each with a number, an optional image that opens a gallery, an
 * optional title, and a GridView of answer options backed by a new TextActivityItemAdapter built
 * on every bind. An option pick travels up from the inner adapter and reaches
 * TextActivityAdapterInterface with the row position added. The inner adapter's second callback is
 * posted on the row's grid before it reaches TextActivityAdapterInterface2. setList replaces the
 * whole question list and refreshes.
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

public class TextActivityAdapter extends BaseAdapter {

    private Context context;
    private List<SectionsBean> listHomeRcs;
    /**
     * The names cross over: adapterInterface2 holds the constructor's first callback, and
     * adapterInterface22 below holds its second.
     */
    private TextActivityAdapterInterface adapterInterface2;
    /**
     * This field and adAiAdapterInterface2 hold the inner callbacks made by the latest bind and
     * are overwritten on each getView.
     */
    private TextActivityItemAdapter.TextAIAdapterInterface adapterInterface;
    private TextActivityAdapterInterface2 adapterInterface22;
    private TextActivityItemAdapter.TextAIAdapterInterface2 adAiAdapterInterface2;
    /**
     * Refers only to the inner adapter of the most recently bound row.
     */
    private TextActivityItemAdapter adapter;
    /**
     * This holder is a field rather than a local. The most recently bound row may be one the list
     * made only for measuring, so callbacks keep their own row's holder (see getView).
     */
    ViewHolder viewHolder = null;

    public TextActivityAdapter(List<SectionsBean> list, Context context, TextActivityAdapterInterface adapterInterface, TextActivityAdapterInterface2 adapterInterface2) {
        this.listHomeRcs = list;
        this.context = context;
        this.adapterInterface2 = adapterInterface;
        this.adapterInterface22 = adapterInterface2;
    }

    /**
     * The given list is kept by reference, and notifyDataSetChanged makes the list redraw its rows
     * from it.
     */
    public void setList(List<SectionsBean> listHomeRcs) {
        this.listHomeRcs = listHomeRcs;
        notifyDataSetChanged();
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_text_item_tupian, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When media is present the image block appears, and the number moves from the header
        // label to tvNum over the image.
        if (listHomeRcs.get(position).media != null && !"null".equals(listHomeRcs.get(position).media) && !"".equals(listHomeRcs.get(position).media)) {
            viewHolder.rlImg.setVisibility(View.VISIBLE);
            viewHolder.tvNumHeader.setVisibility(View.GONE);
            Glide.with(context).load(listHomeRcs.get(position).media.image.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).into(viewHolder.imageView);

            // i is a zero-based index held as a string and shown one-based, so "0" becomes "1" and
            // the header reads "1、". A non-numeric i makes parseInt throw NumberFormatException.
            viewHolder.tvNum.setText(Integer.parseInt(listHomeRcs.get(position).i) + 1 + "");
            viewHolder.tvNumHeader.setText(Integer.parseInt(listHomeRcs.get(position).i) + 1 + "、");

            //查看大图
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery opens on the tapped image, with style "test".
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putExtra("path", listHomeRcs.get(position).media.image.path);
                    intent.putExtra("style", "test");
                    //获取所有非文字的图片地址
                    ArrayList<String> listpath = new ArrayList<>();
                    // Collects, in list order, the image paths of all questions that have media
                    // with an image, including the tapped one, so the gallery can page through
                    // them.
                    for (int i = 0; i < listHomeRcs.size(); i++) {
                        if (listHomeRcs.get(i).media != null && listHomeRcs.get(i).media.image != null) {
                            listpath.add(listHomeRcs.get(i).media.image.path);
                        }
                    }

                    intent.putStringArrayListExtra("listpath", listpath);
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.rlImg.setVisibility(View.GONE);
            viewHolder.tvNumHeader.setVisibility(View.VISIBLE);
            viewHolder.tvNumHeader.setText(Integer.parseInt(listHomeRcs.get(position).i) + 1 + "、");
        }

        if (listHomeRcs.get(position).title != null && !"".equals(listHomeRcs.get(position).title)) {
            viewHolder.tvTitle.setText(listHomeRcs.get(position).title);
            viewHolder.llayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTitle.setText("");
            viewHolder.llayout.setVisibility(View.GONE);
        }

        // With one question or none, both number labels are hidden whichever branch above ran.
        if (listHomeRcs.size() <= 1) {
            viewHolder.tvNum.setVisibility(View.GONE);
            viewHolder.tvNumHeader.setVisibility(View.GONE);
        }


        //以上是头部----adapter-----------------------------------------------------------------------------------

        final ViewHolder holder = viewHolder;
        // A new inner adapter is made on each bind so the grid shows this position's options. Its
        // pick callback adds the row position, so picking option 2 in row 4 calls
        // TextAdapterInterface(4, 2, is_correct).
        adapter = new TextActivityItemAdapter(listHomeRcs.get(position).options, context, adapterInterface = new TextActivityItemAdapter.TextAIAdapterInterface() {
            @Override
            public void getData(int i, boolean is_correct) {
                //接口回调
                adapterInterface2.TextAdapterInterface(position, i, is_correct);
            }
        }, adAiAdapterInterface2 = new TextActivityItemAdapter.TextAIAdapterInterface2() {
            @Override
            public void getData() {
                // Posting through the row's grid delays adapterInterface22.getData until the main
                // thread finishes its current message, which is after this bind.
                holder.gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapterInterface22.getData();
                    }
                });
            }
        });
        // Keeps the grid from taking focus away from the surrounding list rows.
        viewHolder.gridView.setFocusable(false);
        viewHolder.gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The column count depends on the first option only, so options must hold at least one
        // entry. If the first option has no media, there is one text column. Otherwise there are 3
        // columns when the count divides by 3 (6 gives 3) and 2 columns in any other case (4 or 5
        // gives 2).
        if (listHomeRcs.get(position).options.get(0).media == null || listHomeRcs.get(position).options.get(0).media.equals("null") || listHomeRcs.get(position).options.get(0).media.equals("")) {
            viewHolder.gridView.setNumColumns(1);
        } else {
            if (listHomeRcs.get(position).options.size() % 3 == 0) {
                viewHolder.gridView.setNumColumns(3);
            } else {
                viewHolder.gridView.setNumColumns(2);
            }
        }
        return convertView;
    }


    private static class ViewHolder {
        private GridView gridView;
        private ImageView imageView;
        private TextView tvTitle;
        private RelativeLayout rlImg;
        private TextView tvNum;
        private TextView tvNumHeader;
        private LinearLayout llayout;

        public ViewHolder(View view) {
            this.gridView = (GridView) view.findViewById(R.id.gv_activity_text_item_tupian);
            this.imageView = (ImageView) view.findViewById(R.id.iv_activity_text_item_tupian);
            this.tvTitle = (TextView) view.findViewById(R.id.tv_activity_text_item_tupian_title);
            this.rlImg = (RelativeLayout) view.findViewById(R.id.rl_activity_text_item_tupian_img);
            this.tvNum = (TextView) view.findViewById(R.id.tv_activity_text_tupian_num);
            this.tvNumHeader = (TextView) view.findViewById(R.id.tv_activity_text_tupian_num_header);
            this.llayout = (LinearLayout) view.findViewById(R.id.llayout_activity_text_item_tupian_title);
        }
    }

    //接口回调
    public interface TextActivityAdapterInterface {
        /**
         * Receives the question position, the option index from the inner adapter, and whether
         * that option is correct.
         */
        void TextAdapterInterface(int i, int j, boolean is_correct);
    }

    public interface TextActivityAdapterInterface2 {
        /**
         * Reached only through the inner adapter's second callback, after the post on the row's
         * grid.
         */
        void getData();
    }
}
