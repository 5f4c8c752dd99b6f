/*
 * Renders each SectionsBean of a poll as a row with an optional number, a title, an optional
 * picture and a nested non-scrolling list of options. getView fills the row and, when the section
 * has a picture, wires a click that opens GalleryActivity with every section's image path. It also
 * builds a fresh PollActivityItemAdapter for each row from the section's total_vote and options,
 * together with the context and callback given to this adapter's constructor. setList swaps the
 * sections and triggers a redraw.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.imggalerlydemo.GalleryActivity;
import com.minenex.app.R;
import com.minenex.minenex.bean.SectionsBean;
import com.minenex.minenex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class PollActivityAdapter extends BaseAdapter {
    private Context context;
    private List<SectionsBean> listHomeRcs;
    /**
     * This adapter never calls it; it is passed unchanged into every PollActivityItemAdapter that
     * getView creates.
     */
    private PollActivityItemAdapter.MyPollActivityItemInterface myInterface;

    public PollActivityAdapter(List<SectionsBean> listActivitiesBeans, Context mContext, PollActivityItemAdapter.MyPollActivityItemInterface myPollItemInt) {
        this.listHomeRcs = listActivitiesBeans;
        this.context = mContext;
        this.myInterface = myPollItemInt;
    }

    public void setList(List<SectionsBean> listActivitiesBeans) {
        this.listHomeRcs = listActivitiesBeans;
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

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_poll_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A lone section gets no number. With several sections, the label is the section's i field
        // parsed as an int plus one, so i "0" shows 1; a non-numeric i throws
        // NumberFormatException.
        if (listHomeRcs.size() > 1) {
            viewHolder.tvNum.setText("" + (Integer.parseInt(listHomeRcs.get(position).i) + 1));
            viewHolder.tvNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvNum.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(listHomeRcs.get(position).title);
        // A picture is shown only for media of type image; media.type must then be non-null, and
        // media.image is dereferenced to get the path.
        if (listHomeRcs.get(position).media != null && listHomeRcs.get(position).media.type.equals("image")) {
            Glide.with(context).load(listHomeRcs.get(position).media.image.path).placeholder(R.drawable.f_bg).error(R.drawable.f_bg).into(viewHolder.ivImg);
            // The listener captures the final position, so a click opens the gallery at the image
            // of the section this row was last bound to.
            viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, GalleryActivity.class);
                    i.putExtra("path", listHomeRcs.get(position).media.image.path);
                    i.putExtra("style", "poll");
                    ArrayList<String> listpath = new ArrayList<String>();
                    // The gallery gets the image paths in list order; for example, sections 0 and
                    // 2 with images and section 1 without one give two paths.
                    for (int j = 0; j < listHomeRcs.size(); j++) {
                        // sections without an image have nothing to show in the gallery
                        if (listHomeRcs.get(j).media == null || listHomeRcs.get(j).media.image == null) {
                            continue;
                        }
                        listpath.add(listHomeRcs.get(j).media.image.path);
                    }
                    i.putStringArrayListExtra("listpath", listpath);
                    context.startActivity(i);
                }
            });
        } else {
            // Loading a null model and dropping the listener clear what a recycled row held, so a
            // section without a picture neither shows nor opens an earlier section's image.
            Glide.with(context).load((String) null).into(viewHolder.ivImg);
            viewHolder.ivImg.setOnClickListener(null);
        }


        // A new options adapter is built every time the row is bound, so the nested list always
        // shows the current section's options and vote total.
        PollActivityItemAdapter adapter = new PollActivityItemAdapter(listHomeRcs.get(position).total_vote,listHomeRcs.get(position).options, context, myInterface);
        // Making the inner list unfocusable keeps it from taking focus away from the outer list's
        // rows.
        viewHolder.noScrollListView.setFocusable(false);
        viewHolder.noScrollListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return convertView;
    }


    /**
     * Holds the four child views looked up once per inflated poll row.
     */
    private class ViewHolder {
        private NoScrollListView noScrollListView;

        private TextView tvNum;
        private TextView tvTitle;
        private ImageView ivImg;

        public ViewHolder(View v) {
            noScrollListView = (NoScrollListView) v.findViewById(R.id.listview_activity_poll_item);
            tvNum = (TextView) v.findViewById(R.id.tv_activity_poll_item_num);
            tvTitle = (TextView) v.findViewById(R.id.tv_activity_poll_item_title);
            ivImg = (ImageView) v.findViewById(R.id.iv_activity_poll_item_img);
        }
    }


}
