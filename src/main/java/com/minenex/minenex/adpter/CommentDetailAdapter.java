/*
 * Binds a list of Replies to reply rows in a ListView, showing each reply's author name, avatar,
 * text and a relative posting time. Rows are recycled through a ViewHolder kept in the view's tag,
 * so getView inflates only when no convertView is passed. A delete area appears only on replies
 * written by the logged-in account. Tapping it hands the row position to the
 * ComentDetailAdapterInterface registered through setWoArticleAdapterInterface.
 */
package com.minenex.minenex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.bean.Replies;
import com.minenex.minenex.view.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 评论详情的ListView Adapter
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class CommentDetailAdapter extends BaseAdapter {
	private List<Replies> mListReplies;
	private Context mContext;

	public CommentDetailAdapter(List<Replies> listReplies, Context context) {
		mListReplies = listReplies;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mListReplies.size();
	}

	@Override
	public Object getItem(int position) {
		return mListReplies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_commentdetail,
                    null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(mListReplies.get(position).user.display_name);
		viewHolder.tvContext.setText(mListReplies.get(position).text);
		// The delete area is visible only when logged in and the reply's uid equals the account
		// uid. It is set to GONE otherwise, so a recycled row never keeps a stale button.
		if(BaseApplication.account.isLogin&&mListReplies.get(position).uid.equals(BaseApplication.account.uid)){
			viewHolder.ralyoutDelete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ralyoutDelete.setVisibility(View.GONE);
		}
		// Rebound on each call so the captured position is this row's; a listener must be
		// registered through the setter before any tap.
		viewHolder.ralyoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mcomentDetailAdapterInterface.getData(position);
			}
		});

		String dt = mListReplies.get(position).at;
		// Stays empty if parsing fails, so the split below yields one empty element and a blank
		// time.
		CharSequence str = "";
		try {
			Date df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
					.parse(dt.replace("+", "GMT+"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final String ctime = sdf.format(df);
			str = DateUtils.getRelativeDateTimeString(mContext, df.getTime(), 0, 0,
					0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The relative result carries a comma and the clock time. Splitting on an ASCII or
		// full-width comma keeps only the relative part, so "5 minutes ago, 3:04 PM" shows as " 5
		// minutes ago".
		String[] aa=((String) str).split("[，,]");
		viewHolder.tvTime.setText(" " + aa[0]);

		Glide.with(mContext)
				.load(mListReplies.get(position).user.avatar)
				.error(R.drawable.f_header)
				.placeholder(R.drawable.f_header)
				.into(viewHolder.civHead);
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView civHead; // 头像
		private TextView tvName; // 名字
		private TextView tvTime; // 时间
		private TextView tvContext; // 内容
		private RelativeLayout ralyoutDelete;

		public ViewHolder(View view) {
			civHead = (CircleImageView) view.findViewById(R.id.civ_item_activity_commentdetail_header);
			tvName = (TextView) view.findViewById(R.id.tv_item_activity_commentdetail_name);
			tvTime = (TextView) view.findViewById(R.id.tv_item_activity_commentdetail_time);
			tvContext = (TextView) view.findViewById(R.id.tv_item_activity_commentdetail_content);
			ralyoutDelete = (RelativeLayout) view.findViewById(R.id.ralyout_item_activity_commentdetail_delete);
		}
	}

	private ComentDetailAdapterInterface mcomentDetailAdapterInterface;

	/**
	 * 暴露接口
	 *
	 * @param comentDetailAdapterInterface
	 *            接口
	 */
	public void setWoArticleAdapterInterface(
            ComentDetailAdapterInterface comentDetailAdapterInterface) {
		this.mcomentDetailAdapterInterface = comentDetailAdapterInterface;
	}

	public interface ComentDetailAdapterInterface {
		public void getData(int position);
	}

}
