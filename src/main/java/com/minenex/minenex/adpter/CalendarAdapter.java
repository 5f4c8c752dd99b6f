/*
 * Fills a calendar grid in which each bean is either a day cell or a month header, decided by how
 * many dash-separated parts its day string has. Day cells show the day number and a
 * CalendarCircle. The circle's colour cycles through seven by day of month, and its arc depends on
 * the morning and evening flags. Month cells show a label from the month array.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minenex.app.R;
import com.minenex.minenex.bean.CalendarBean;
import com.minenex.minenex.view.CalendarCircle;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	
	private List<CalendarBean> mListCalendar;
	private Context mContext;
	/**
	 * Indexed by month number minus one, so "1" maps to index 0.
	 */
	private String[] month = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };


	public CalendarAdapter(List<CalendarBean> mListCalendar, Context mContext) {
		this.mListCalendar = mListCalendar;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mListCalendar.size();
	}

	@Override
	public Object getItem(int position) {
		return mListCalendar.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_calendar_item, parent, false);
			viewHolder = new MyViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		// A string such as "2016-03-09" splits into three parts and is drawn as a day; anything
		// with fewer parts is read as a bare month number.
		String[] day = mListCalendar.get(position).getDay().split("-");
		if (day.length > 2) {
			viewHolder.tvDay.setText(day[2]);
			viewHolder.llayoutDay.setVisibility(View.VISIBLE);
			viewHolder.llayoutMonth.setVisibility(View.GONE);
			if (mListCalendar.get(position).isMorning() && mListCalendar.get(position).isEvening()) {
				// Day 9 gives 9 % 7 = 2, the third colour; both flags set passes start 0 and sweep
				// 360.
				setCcDayImgBackGroud(viewHolder.ccDayImg, Integer.parseInt(day[2]) % 7, 0, 360);
			} else if (mListCalendar.get(position).isMorning()) {
				// The morning and evening start angles, 135 and -45, differ by 180, so with a 180
				// sweep each the two values cover complementary halves.
				setCcDayImgBackGroud(viewHolder.ccDayImg, Integer.parseInt(day[2]) % 7, 135, 180);
			} else if (mListCalendar.get(position).isEvening()) {
				setCcDayImgBackGroud(viewHolder.ccDayImg, Integer.parseInt(day[2]) % 7, -45, 180);
			} else if (!mListCalendar.get(position).isMorning() && !mListCalendar.get(position).isEvening()) {
				// Neither flag set passes a zero sweep.
				setCcDayImgBackGroud(viewHolder.ccDayImg, Integer.parseInt(day[2]) % 7, 0, 0);
			}
		} else {
			// For example "3" is decremented to 2 and shows "3月"; a value outside 1 to 12 leaves
			// the text unchanged, and a non-numeric string throws NumberFormatException.
			int date = Integer.parseInt(mListCalendar.get(position).getDay());
			if (--date >= 0 && date < 12)
				viewHolder.tvMonth.setText(month[date]);
			viewHolder.llayoutDay.setVisibility(View.GONE);
			viewHolder.llayoutMonth.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	
	/**
	 * Maps index 0 to 6 to one of seven fixed colours and passes the angles through; any other
	 * index leaves the circle untouched.
	 */
	private void setCcDayImgBackGroud(CalendarCircle ccDayImg, int index, int startAngle, int sweepAngle){
		switch (index) {
		case 0:
			ccDayImg.setSomeValues(Color.rgb(80, 113, 255), startAngle, sweepAngle);
			break;
		case 1:
			ccDayImg.setSomeValues(Color.rgb(253, 184, 0), startAngle, sweepAngle);
			break;
		case 2:
			ccDayImg.setSomeValues(Color.rgb(24, 167, 139), startAngle, sweepAngle);
			break;
		case 3:
			ccDayImg.setSomeValues(Color.rgb(101, 201, 33), startAngle, sweepAngle);
			break;
		case 4:
			ccDayImg.setSomeValues(Color.rgb(187, 48, 232), startAngle, sweepAngle);
			break;
		case 5:
			ccDayImg.setSomeValues(Color.rgb(255, 0, 126), startAngle, sweepAngle);
			break;
		case 6:
			ccDayImg.setSomeValues(Color.rgb(255, 117, 10), startAngle, sweepAngle);
			break;
		default:
			break;
		}
	}
	
	
	private class MyViewHolder {
		private TextView tvDay, tvMonth;
		private CalendarCircle ccDayImg;
		private LinearLayout llayoutDay, llayoutMonth;

		public MyViewHolder(View view) {
			tvDay = (TextView) view.findViewById(R.id.tv_adapter_calendar_item_day);
			ccDayImg = (CalendarCircle) view.findViewById(R.id.tv_adapter_calendar_item_img);
			tvMonth = (TextView) view.findViewById(R.id.tv_adapter_calendar_item_month);
			llayoutDay = (LinearLayout) view.findViewById(R.id.llayout_adapter_calendar_item_day);
			llayoutMonth = (LinearLayout) view.findViewById(R.id.llayout_adapter_calendar_item_month);
		}
	}
}
