// Stand-in for the wheelview demo's DatePickerPopWindow: a pop-up with a date picker and cancel/OK buttons.
package wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

public class DatePickerPopWindow extends PopupWindow {
    public TextView tvCancel;
    public TextView tvOk;
    /** The picked date; b_month is 1-based. */
    public int b_year;
    public int b_month;
    public int b_day;

    /** @param now the date to start from, as yyyyMMddHHmmss */
    public DatePickerPopWindow(Context context, String now) {
        super(context);
        b_year = Integer.parseInt(now.substring(0, 4));
        b_month = Integer.parseInt(now.substring(4, 6));
        b_day = Integer.parseInt(now.substring(6, 8));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        tvCancel = button(context, "取消");
        tvOk = button(context, "确定");
        bar.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(tvOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        DatePicker picker = new DatePicker(context);
        picker.init(b_year, b_month - 1, b_day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                b_year = year;
                b_month = monthOfYear + 1;
                b_day = dayOfMonth;
            }
        });
        root.addView(picker);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** The picked date as yyyy-MM-dd. */
    public String getBirthday() {
        return String.format(Locale.US, "%04d-%02d-%02d", b_year, b_month, b_day);
    }
}
