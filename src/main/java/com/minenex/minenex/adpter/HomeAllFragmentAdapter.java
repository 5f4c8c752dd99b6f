/*
 * Turns a list of ArticlesBean into list rows, choosing one of four item layouts for each article.
 * getItemViewType and getView apply the same tests in the same order. A zero flag while index is
 * not 2 picks layout4, a video picks layout3, and otherwise the first section's image and the
 * section count choose between layout1 and layout2. The matching ViewHolder is stored as the row's
 * tag so a recycled row can be rebound without new view lookups. All pictures go through the
 * ImageLoader from BaseApplication with one shared set of display options.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.minenex.minenex.bean.ArticlesBean;

import java.util.List;

@SuppressLint("NewApi")
public class HomeAllFragmentAdapter extends BaseAdapter {
    /**
     * The caller's list object is kept rather than copied, so changes the caller makes to it show
     * up once the list view refreshes.
     */
    private List<ArticlesBean> listArticlesBeans;
    private Context context;
    /**
     * Loader obtained from BaseApplication.initImageLoad; every thumbnail and section image in
     * every layout is displayed through it.
     */
    private ImageLoader instance;
    private DisplayImageOptions options;

    /**
     * index is assigned here before any row can be requested, since every layout choice reads it.
     * The options show f_bg while loading, for a null or empty URI and on failure, and cache
     * loaded images in memory and on disk so rows scrolled back into view reuse them.
     */
    public HomeAllFragmentAdapter(int index, List<ArticlesBean> listArticlesBeans, Context context) {
        this.listArticlesBeans = listArticlesBeans;
        this.context = context;
        instance = BaseApplication.initImageLoad(context);
        this.index = index;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.f_bg)
                .showImageForEmptyUri(R.drawable.f_bg)
                .showImageOnFail(R.drawable.f_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * When this is 2, layout4 is never chosen: articles with flag 0 are then laid out by type and
     * sections like any other article.
     */
    private int index;

    @Override
    public int getCount() {
        return listArticlesBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listArticlesBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the article when the
        // list changes.
        return position;
    }

    // 3: layout4, 2: video (layout3), 1: three images (layout2), 0: layout1
    @Override
    public int getItemViewType(int position) {
        // The tests run in order and the first match wins, so a video with flag 0 under index 0
        // returns 3, not 2. Example: a non-video article with flag 1 and four sections whose first
        // has media with an image returns 1. The same article with two sections returns 0, and
        // with no media on its first section also returns 0. Non-video articles that reach the
        // section test need at least one section, or get(0) throws.
        return listArticlesBeans.get(position).flag == 0 && index != 2 ? 3 : ("video".equals(listArticlesBeans.get(position).type) ? (listArticlesBeans.get(position).flag == 0 && index != 2 ? 0 : 2) : (listArticlesBeans.get(position).sections.get(0).media != null && listArticlesBeans.get(position).sections.get(0).media.image != null ? (listArticlesBeans.get(position).sections.size() < 3 ? 0 : 1) : 0));
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0 to 3), because the list view keeps
        // a separate pool of recycled rows per type.
        return 4;
    }

    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one of these holders gets set per call; the branch taken below decides which one,
        // and the binding code repeats the same tests to use it.
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        // A new row inflates the layout that matches this article's case and stores its holder as
        // the tag.
        if (convertView == null) {
            if (listArticlesBeans.get(position).flag == 0 && index != 2) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.home_minenex_item_layout4, null);
                viewHolder4 = new ViewHolder4(convertView);
                convertView.setTag(viewHolder4);
            } else {
                if ("video".equals(listArticlesBeans.get(position).type)) {
                    if (listArticlesBeans.get(position).flag == 0 && index != 2) {
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.home_minenex_item_layout1, null);
                        viewHolder1 = new ViewHolder1(convertView);
                        convertView.setTag(viewHolder1);
                    } else {
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.home_minenex_item_layout3, null);
                        viewHolder3 = new ViewHolder3(convertView);
                        convertView.setTag(viewHolder3);
                    }
                } else {
                    if (listArticlesBeans.get(position).sections.get(0).media != null && listArticlesBeans.get(position).sections.get(0).media.image != null) {
                        if (listArticlesBeans.get(position).sections.size() < 3) {
                            convertView = LayoutInflater.from(context).inflate(
                                    R.layout.home_minenex_item_layout1, null);
                            viewHolder1 = new ViewHolder1(convertView);
                            convertView.setTag(viewHolder1);
                        } else {
                            convertView = LayoutInflater.from(context).inflate(
                                    R.layout.home_minenex_item_layout2, null);
                            viewHolder2 = new ViewHolder2(convertView);
                            convertView.setTag(viewHolder2);
                        }
                    } else {
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.home_minenex_item_layout1, null);
                        viewHolder1 = new ViewHolder1(convertView);
                        convertView.setTag(viewHolder1);
                    }
                }
            }
        } else {
            // For a recycled row, the layout4 case still inflates and tags a new view, while every
            // other case casts the existing tag. The list view only hands back a row of the same
            // view type, so these casts hold only while the conditions here match getItemViewType
            // exactly.
            if (listArticlesBeans.get(position).flag == 0 && index != 2) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.home_minenex_item_layout4, null);
                viewHolder4 = new ViewHolder4(convertView);
                convertView.setTag(viewHolder4);
            } else {
                if ("video".equals(listArticlesBeans.get(position).type)) {
                    if (listArticlesBeans.get(position).flag == 0 && index != 2) {
                        viewHolder1 = (ViewHolder1) convertView.getTag();
                    } else {
                        viewHolder3 = (ViewHolder3) convertView.getTag();
                    }
                } else {
                    if (listArticlesBeans.get(position).sections.get(0).media != null && listArticlesBeans.get(position).sections.get(0).media.image != null) {
                        if (listArticlesBeans.get(position).sections.size() < 3) {
                            viewHolder1 = (ViewHolder1) convertView.getTag();
                        } else {
                            viewHolder2 = (ViewHolder2) convertView.getTag();
                        }
                    } else {
                        viewHolder1 = (ViewHolder1) convertView.getTag();
                    }
                }
            }
        }
        // Binding repeats the layout tests, so each branch writes into the holder that was created
        // or fetched above for the same case.
        if (listArticlesBeans.get(position).flag == 0 && index != 2) {
            viewHolder4.tvTitle.setText(listArticlesBeans.get(position).slug);
            // A null velocity or comment count leaves that text view as the layout defines it.
            if (listArticlesBeans.get(position).velocity != null) {
                viewHolder4.tvPropagation.setText("实时传播：" + listArticlesBeans.get(position).velocity);
            }
            if (listArticlesBeans.get(position).comments != null) {
                viewHolder4.tvCommentsNum.setText(listArticlesBeans.get(position).comments + "");
            }
            viewHolder4.tvSource.setText(listArticlesBeans.get(position).credit);
            // The thumbnail is read without a null check, so articles shown in layout4 must carry
            // one.
            instance.displayImage(listArticlesBeans.get(position).thumbnail.path, viewHolder4.ivImg, options);
        } else {
            if ("video".equals(listArticlesBeans.get(position).type)) {// 视频
                if (listArticlesBeans.get(position).flag == 0 && index != 2) {
                    listArticlesBeans.get(position).tags.size();
                    // The title is prefixed with ten spaces in every layout except layout4.
                    viewHolder1.tvTitle.setText("          " + listArticlesBeans.get(position).slug);
                    if (listArticlesBeans.get(position).comments != null) {
                        viewHolder1.tvCommentsNum.setText(listArticlesBeans.get(position).comments + "");
                    }
                    if (listArticlesBeans.get(position).credit != null) {
                        // Credits longer than four characters are cut to their first three
                        // characters plus an ellipsis. For example, "ABCDEF" shows "ABC..." while
                        // "ABCD" is shown whole.
                        if (listArticlesBeans.get(position).credit.length() > 4) {
                            viewHolder1.tvSource.setText(listArticlesBeans.get(position).credit.substring(0, 3) + "...");
                        } else {
                            viewHolder1.tvSource.setText(listArticlesBeans.get(position).credit);
                        }
                    }
                    // A histogram takes precedence over velocity: the decoded bitmap and its
                    // caption view are shown and the velocity text is hidden. Only the segment
                    // after the first comma goes to convertStringToIcon, so "x,y" passes "y". A
                    // histogram with no comma throws ArrayIndexOutOfBoundsException.
                    if (listArticlesBeans.get(position).histogram != null) {
                        Bitmap bm = BaseApplication.convertStringToIcon(listArticlesBeans.get(position).histogram.split(",")[1]);
                        viewHolder1.ivImgPropagation.setImageBitmap(bm);
                        viewHolder1.ivImgPropagation.setVisibility(View.VISIBLE);
                        viewHolder1.tvPropagationTv.setVisibility(View.VISIBLE);
                        viewHolder1.tvPropagation.setVisibility(View.GONE);
                    } else {
                        // With neither histogram nor velocity, none of the three views has its
                        // visibility set, so a recycled row keeps whatever state its previous
                        // article left.
                        if (listArticlesBeans.get(position).velocity != null) {
                            viewHolder1.tvPropagation.setText("实时传播：" + listArticlesBeans.get(position).velocity);
                            viewHolder1.tvPropagation.setVisibility(View.VISIBLE);
                            viewHolder1.ivImgPropagation.setVisibility(View.GONE);
                            viewHolder1.tvPropagationTv.setVisibility(View.GONE);
                        }
                    }
                    instance.displayImage(listArticlesBeans.get(position).thumbnail.path, viewHolder1.ivImg, options);
                } else {
                    listArticlesBeans.get(position).tags.size();
                    viewHolder3.tvTitle.setText("          " + listArticlesBeans.get(position).slug);
                    // The publish time is formatted by BaseApplication.getTime using the context.
                    // Only layouts 2 and 3 have a time field.
                    viewHolder3.tvTime.setText(BaseApplication.getTime(listArticlesBeans.get(position).published_at, context));
                    if (listArticlesBeans.get(position).comments != null) {
                        viewHolder3.tvCommentsNum.setText(listArticlesBeans.get(position).comments + "");
                    }
                    if (listArticlesBeans.get(position).credit != null) {
                        viewHolder3.tvSource.setText(listArticlesBeans.get(position).credit);
                    }
                    // Only this branch tolerates a missing thumbnail: a null path makes the loader
                    // show f_bg through the empty-URI option.
                    instance.displayImage(listArticlesBeans.get(position).thumbnail != null ? listArticlesBeans.get(position).thumbnail.path : null, viewHolder3.ivVideo, options);
                    if (listArticlesBeans.get(position).histogram != null) {
                        Bitmap bm = BaseApplication.convertStringToIcon(listArticlesBeans.get(position).histogram.split(",")[1]);
                        viewHolder3.ivImgPropagation.setImageBitmap(bm);
                        viewHolder3.ivImgPropagation.setVisibility(View.VISIBLE);
                        viewHolder3.tvPropagationTv.setVisibility(View.VISIBLE);
                        viewHolder3.tvPropagation.setVisibility(View.GONE);
                    } else {
                        if (listArticlesBeans.get(position).velocity != null) {
                            viewHolder3.tvPropagation.setText("实时传播：" + listArticlesBeans.get(position).velocity);
                            viewHolder3.tvPropagation.setVisibility(View.VISIBLE);
                            viewHolder3.ivImgPropagation.setVisibility(View.GONE);
                            viewHolder3.tvPropagationTv.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // For a non-video article, the first section's image and the section count pick
                // layout1 or layout2, mirroring getItemViewType.
                if (listArticlesBeans.get(position).sections.get(0).media != null && listArticlesBeans.get(position).sections.get(0).media.image != null) {
                    if (listArticlesBeans.get(position).sections.size() < 3) {
                        listArticlesBeans.get(position).tags.size();
                        viewHolder1.tvTitle.setText("          " + listArticlesBeans.get(position).slug);
                        if (listArticlesBeans.get(position).comments != null) {
                            viewHolder1.tvCommentsNum.setText(listArticlesBeans.get(position).comments + "");
                        }
                        // This uses the same four-character credit truncation and the same
                        // histogram-over-velocity rule as the layout1 video branch.
                        if (listArticlesBeans.get(position).credit != null) {
                            if (listArticlesBeans.get(position).credit.length() > 4) {
                                viewHolder1.tvSource.setText(listArticlesBeans.get(position).credit.substring(0, 3) + "...");
                            } else {
                                viewHolder1.tvSource.setText(listArticlesBeans.get(position).credit);
                            }
                        }
                        if (listArticlesBeans.get(position).histogram != null) {
                            Bitmap bm = BaseApplication.convertStringToIcon(listArticlesBeans.get(position).histogram.split(",")[1]);
                            viewHolder1.ivImgPropagation.setImageBitmap(bm);
                            viewHolder1.ivImgPropagation.setVisibility(View.VISIBLE);
                            viewHolder1.tvPropagationTv.setVisibility(View.VISIBLE);
                            viewHolder1.tvPropagation.setVisibility(View.GONE);
                        } else {
                            if (listArticlesBeans.get(position).velocity != null) {
                                viewHolder1.tvPropagation.setText("实时传播：" + listArticlesBeans.get(position).velocity);
                                viewHolder1.tvPropagation.setVisibility(View.VISIBLE);
                                viewHolder1.ivImgPropagation.setVisibility(View.GONE);
                                viewHolder1.tvPropagationTv.setVisibility(View.GONE);
                            }
                        }
                        // The thumbnail path is read directly, so non-video layout1 articles must
                        // carry a thumbnail.
                        instance.displayImage(listArticlesBeans.get(position).thumbnail.path, viewHolder1.ivImg, options);
                    } else {
                        listArticlesBeans.get(position).tags.size();
                        // Layout2 covers three or more sections. It binds the same fields as
                        // layout3 but shows the credit untrimmed and fills three images instead of
                        // one.
                        viewHolder2.tvTitle.setText("          " + listArticlesBeans.get(position).slug);
                        viewHolder2.tvTime.setText(BaseApplication.getTime(listArticlesBeans.get(position).published_at, context));
                        if (listArticlesBeans.get(position).comments != null) {
                            viewHolder2.tvCommentsNum.setText(listArticlesBeans.get(position).comments + "");
                        }
                        if (listArticlesBeans.get(position).credit != null) {
                            viewHolder2.tvSource.setText(listArticlesBeans.get(position).credit);
                        }
                        if (listArticlesBeans.get(position).histogram != null) {
                            Bitmap bm = BaseApplication.convertStringToIcon(listArticlesBeans.get(position).histogram.split(",")[1]);
                            viewHolder2.ivImgPropagation.setImageBitmap(bm);
                            viewHolder2.ivImgPropagation.setVisibility(View.VISIBLE);
                            viewHolder2.tvPropagationTv.setVisibility(View.VISIBLE);
                            viewHolder2.tvPropagation.setVisibility(View.GONE);
                        } else {
                            if (listArticlesBeans.get(position).velocity != null) {
                                viewHolder2.tvPropagation.setText("实时传播：" + listArticlesBeans.get(position).velocity);
                                viewHolder2.tvPropagation.setVisibility(View.VISIBLE);
                                viewHolder2.ivImgPropagation.setVisibility(View.GONE);
                                viewHolder2.tvPropagationTv.setVisibility(View.GONE);
                            }
                        }
                        if (listArticlesBeans.get(position).sections.size() >= 3) {
                            // Each of the first three sections fills its own image slot. A section
                            // without media leaves its slot showing whatever the recycled row
                            // held. A section with media must carry an image, because its path is
                            // read directly.
                            if (listArticlesBeans.get(position).sections.get(0).media != null) {
                                instance.displayImage(listArticlesBeans.get(position).sections.get(0).media.image.path, viewHolder2.ivImg1, options);
                            }
                            if (listArticlesBeans.get(position).sections.get(1).media != null) {
                                instance.displayImage(listArticlesBeans.get(position).sections.get(1).media.image.path, viewHolder2.ivImg2, options);
                            }
                            if (listArticlesBeans.get(position).sections.get(2).media != null) {
                                instance.displayImage(listArticlesBeans.get(position).sections.get(2).media.image.path, viewHolder2.ivImg3, options);
                            }
                        }
                    }
                } else {
                    listArticlesBeans.get(position).tags.size();
                    // When the first section has no image, the article is bound to layout1 exactly
                    // as in the short-section case, including a required thumbnail.
                    viewHolder1.tvTitle.setText("          " + listArticlesBeans.get(position).slug);
                    if (listArticlesBeans.get(position).comments != null) {
                        viewHolder1.tvCommentsNum.setText(listArticlesBeans.get(position).comments + "");
                    }
                    if (listArticlesBeans.get(position).credit != null) {
                        if (listArticlesBeans.get(position).credit.length() > 4) {
                            viewHolder1.tvSource.setText(listArticlesBeans.get(position).credit.substring(0, 3) + "...");
                        } else {
                            viewHolder1.tvSource.setText(listArticlesBeans.get(position).credit);
                        }
                    }
                    if (listArticlesBeans.get(position).histogram != null) {
                        Bitmap bm = BaseApplication.convertStringToIcon(listArticlesBeans.get(position).histogram.split(",")[1]);
                        viewHolder1.ivImgPropagation.setImageBitmap(bm);
                        viewHolder1.ivImgPropagation.setVisibility(View.VISIBLE);
                        viewHolder1.tvPropagationTv.setVisibility(View.VISIBLE);
                        viewHolder1.tvPropagation.setVisibility(View.GONE);
                    } else {
                        if (listArticlesBeans.get(position).velocity != null) {
                            viewHolder1.tvPropagation.setText("实时传播：" + listArticlesBeans.get(position).velocity);
                            viewHolder1.tvPropagation.setVisibility(View.VISIBLE);
                            viewHolder1.ivImgPropagation.setVisibility(View.GONE);
                            viewHolder1.tvPropagationTv.setVisibility(View.GONE);
                        }
                    }
                    instance.displayImage(listArticlesBeans.get(position).thumbnail.path, viewHolder1.ivImg, options);
                }
            }
        }
        return convertView;
    }

    /**
     * Views of layout1, looked up once when the row is inflated. This holder serves non-video
     * articles with fewer than three sections or no first-section image.
     */
    private class ViewHolder1 {
        private TextView tvTag;
        private TextView tvTitle;
        private TextView tvPropagation;
        private TextView tvCommentsNum;
        private TextView tvSource;
        private ImageView ivImg;
        private ImageView ivImgPropagation;
        private TextView tvPropagationTv;

        public ViewHolder1(View view) {
            this.tvTag = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout1_tag);
            this.tvTitle = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout1_title);
            this.tvPropagation = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout1_propagation);
            this.tvCommentsNum = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout1_comments_num);
            this.tvSource = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout1_source);
            this.ivImg = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout1_img);
            this.ivImgPropagation = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout1_img_propagation);
            this.tvPropagationTv = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout1_propagartion_tv);
        }
    }

    /**
     * Views of layout2: three section image slots plus a time field, in addition to the text and
     * propagation views shared with the other layouts.
     */
    private class ViewHolder2 {
        private TextView tvTag;
        private TextView tvTitle;
        private TextView tvPropagation;
        private TextView tvCommentsNum;
        private TextView tvSource;
        private ImageView ivImg1;
        private ImageView ivImg2;
        private ImageView ivImg3;
        private TextView tvTime;
        private ImageView ivImgPropagation;
        private TextView tvPropagationTv;

        public ViewHolder2(View view) {
            this.tvTag = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout2_tag);
            this.tvTitle = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout2_title);
            this.tvPropagation = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout2_propagation);
            this.tvCommentsNum = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout2_comments_num);
            this.tvSource = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout2_source);
            this.ivImg1 = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout2_img1);
            this.ivImg2 = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout2_img2);
            this.ivImg3 = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout2_img3);
            this.tvTime = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout2_time);
            this.ivImgPropagation = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout2_img_propagation);
            this.tvPropagationTv = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout2_propagartion_tv);
        }
    }

    /**
     * Views of layout3: a single image view for the video thumbnail, plus a time field and the
     * propagation views.
     */
    private class ViewHolder3 {
        private TextView tvTag;
        private TextView tvTitle;
        private TextView tvPropagation;
        private TextView tvCommentsNum;
        private TextView tvSource;
        private ImageView ivVideo;
        private TextView tvTime;
        private ImageView ivImgPropagation;
        private TextView tvPropagationTv;

        public ViewHolder3(View view) {
            this.tvTag = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout3_tag);
            this.tvTitle = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout3_title);
            this.tvPropagation = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout3_propagation);
            this.tvCommentsNum = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout3_comments_num);
            this.tvSource = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout3_source);
            this.ivVideo = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout3_video);
            this.tvTime = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout3_time);
            this.ivImgPropagation = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout3_img_propagation);
            this.tvPropagationTv = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout3_propagartion_tv);
        }
    }

    /**
     * Views of layout4. It has no histogram views, so velocity is only ever shown as text in this
     * layout.
     */
    private class ViewHolder4 {
        private ImageView ivImg;
        private TextView tvTitle;
        private TextView tvPropagation;
        private TextView tvCommentsNum;
        private TextView tvSource;

        public ViewHolder4(View view) {
            this.ivImg = (ImageView) view.findViewById(R.id.iv_home_minenex_item_layout4_img);
            this.tvTitle = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout4_title);
            this.tvPropagation = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout4_propagation);
            this.tvCommentsNum = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout4_comments_num);
            this.tvSource = (TextView) view.findViewById(R.id.tv_home_minenex_item_layout4_source);
        }

    }

}
