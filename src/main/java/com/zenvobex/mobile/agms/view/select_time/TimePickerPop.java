/*
 * Builds a full-screen popup of wheels for picking a year, quarter, month, week, day or hour, and
 * passes the picked values and a timestamp to a registered callback. The constructor inflates the
 * layout, fills each wheel from TimeUtils, shows the popup through PopupWindowHelper and marks the
 * starting tab as hour or day. Tapping a tab calls changeSelectedState to restyle the tabs and
 * show only the wheels that type uses, stores the type in dateType, then calls changeDate to move
 * those wheels to the current time. The confirm button reads every wheel, visible or not, and
 * hands the values to OnClickCallback.onSure with dateType, so the receiver knows which fields
 * count.
 */
package com.zenvobex.mobile.agms.view.select_time;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.utils.PopupWindowHelper;
import com.zenvobex.mobile.agms.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择PopupWindow
 */

public class TimePickerPop extends PopupWindow implements View.OnClickListener {

    /**
     * Year wheel index 0 stands for 1970: changeDate stores Date.getYear() - 70 and onClick adds
     * 1900 + 70 back, so 2024 sits at index 54.
     */
    private WheelView wheel_y, wheel_m, wheel_d, wheel_w, wheel_h;
    private final WheelView wheel_q;
    private TextView btn_ok;
    /**
     * Month number from 1 to 12, set by the month wheel listener and used only to rebuild the day
     * wheel; onClick reads the month wheel index itself.
     */
    private int month = 0;
    /**
     * Never changed in this class, so onSure always receives 0 for minute.
     */
    private int minute = 0;
    private View view_rank_hour;
    private Context mContext;
    private TextView tv_rank_hour;
    private TextView tv_rank_day;
    private TextView tv_rank_month;
    private TextView tv_rank_year;
    private final TextView tv_rank_week;
    private final TextView tv_rank_quarterly;
    /**
     * Analysis type sent as the first argument of onSure; set by the tab taps and by
     * timeSelectType in the constructor.
     */
    private String dateType = "HOUR";
    private Activity mActivity;
    /**
     * Shows the popup and is passed on to onSure, so the receiver can close it.
     */
    public PopupWindowHelper helper;

    public TimePickerPop(final Context context, final View source, boolean timeSelectType, Activity activity) {

        mContext = context;
        mActivity = activity;
        View view = View.inflate(context, R.layout.dialog_time_picker, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        view_rank_hour = view.findViewById(R.id.view_rank_hour);
        wheel_y = (WheelView) view.findViewById(R.id.wheel_y);
        wheel_m = (WheelView) view.findViewById(R.id.wheel_m);
        wheel_w = (WheelView) view.findViewById(R.id.wheel_w);
        wheel_q = (WheelView) view.findViewById(R.id.wheel_q);
        wheel_d = (WheelView) view.findViewById(R.id.wheel_d);
        wheel_h = (WheelView) view.findViewById(R.id.wheel_h);
        // Each wheel's item list comes from TimeUtils, selected by a code; the week and quarter
        // wheels start hidden because the popup opens in hour or day mode.
        wheel_y.setData(TimeUtils.getItemList(1));
        wheel_w.setData(TimeUtils.getItemList(6));
        wheel_q.setData(TimeUtils.getItemList(7));
        wheel_w.setVisibility(View.GONE);
        wheel_q.setVisibility(View.GONE);
        wheel_m.setData(TimeUtils.getItemList(2));
        wheel_m.setOnSelectListener(new WheelView.SelectListener() {
            @Override
            public void onSelect(int index, String msg) {//取得月份的下标
                month = index + 1;//传入的值从0开始的，所以要+1
                // Reloads the day wheel for the chosen month of the year the year wheel shows.
                wheel_d.setData(TimeUtils.createdDay(wheel_y.getCurrentItem() + 1970, month));//得到对应的天的数据
            }
        });
        // Until a month is picked, the day wheel holds this default list rather than one sized to
        // a particular month.
        wheel_d.setData(TimeUtils.getItemList(3));
        wheel_h.setData(TimeUtils.getItemList(4));
        btn_ok = (TextView) view.findViewById(R.id.sure_btn);
        btn_ok.setOnClickListener(this);
        tv_rank_hour = (TextView) view.findViewById(R.id.tv_rank_hour);
        tv_rank_hour.setOnClickListener(this);

        tv_rank_week = (TextView) view.findViewById(R.id.tv_rank_week);
        tv_rank_week.setOnClickListener(this);

        tv_rank_day = (TextView) view.findViewById(R.id.tv_rank_day);
        tv_rank_day.setOnClickListener(this);

        tv_rank_month = (TextView) view.findViewById(R.id.tv_rank_month);
        tv_rank_month.setOnClickListener(this);

        tv_rank_year = (TextView) view.findViewById(R.id.tv_rank_year);
        tv_rank_year.setOnClickListener(this);

        tv_rank_quarterly = (TextView) view.findViewById(R.id.tv_rank_quarterly);
        tv_rank_quarterly.setOnClickListener(this);


        // Runs while dateType is still HOUR, so every wheel, the hour wheel included, starts at
        // the current time even when the popup then opens in day mode.
        changeDate(dateType);



        WindowManager wm = (WindowManager) source.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // Full-screen size, no focus and no dismissal on outside touch; the window is shown
        // through PopupWindowHelper rather than this class's own show methods.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(false);
        setOutsideTouchable(false);
        setContentView(view);

        // The helper gets the content view and the activity, and the popup is shown anchored to
        // source before the starting tab is styled below.
        helper = new PopupWindowHelper(view, mActivity);
        helper.showAsPopUp(source);
        update();


        // true opens in hour mode; false opens in day mode and hides the hour tab, its divider
        // view and the hour wheel, and changeSelectedState never makes the hour tab visible again.
        if (timeSelectType) {
            dateType = "HOUR";
            wheel_h.setVisibility(View.VISIBLE);
            tv_rank_hour.setBackgroundResource(R.drawable.bgd_relatly_hour);
            tv_rank_hour.setTextColor(Color.WHITE);


        } else {
            dateType = "DAY";
            view_rank_hour.setVisibility(View.GONE);
            wheel_h.setVisibility(View.GONE);
            tv_rank_hour.setVisibility(View.GONE);
            tv_rank_day.setBackgroundResource(R.drawable.bgd_relatly_hour);
            tv_rank_day.setTextColor(Color.WHITE);
        }
    }

    /**
     * Positions the wheels a type uses at the present moment; a type outside the six cases changes
     * nothing. It sets no visibility, so each tab tap calls changeSelectedState as well.
     */
    public void changeDate(String type) {
        Date date = new Date(System.currentTimeMillis());
        switch (type) {
            case "YEAR":
                wheel_y.setCurrentItem(date.getYear() - 70);
                break;
            case "QUARTER":
                wheel_y.setCurrentItem(date.getYear() - 70);

                // For August, getMonth() is 7, so starMonth is 8 and (8 - 1) / 3 gives index 2,
                // the third quarter; onClick adds 1 back.
                int starMonth = date.getMonth() + 1;
                //(当前月份-1)除以3取整等于当前季度-1，即对应数组的角标索引
                wheel_q.setCurrentItem((starMonth - 1) / 3);
                break;
            case "MONTH":
                wheel_y.setCurrentItem(date.getYear() - 70);
                // Date.getMonth() is 0-based, matching the month wheel index; getDate() is
                // 1-based, hence the - 1 for the day wheel.
                wheel_m.setCurrentItem(date.getMonth());
                break;
            case "DAY":
                wheel_y.setCurrentItem(date.getYear() - 70);
                wheel_m.setCurrentItem(date.getMonth());
                wheel_d.setCurrentItem(date.getDate() - 1);
                break;
            case "HOUR":
                wheel_y.setCurrentItem(date.getYear() - 70);
                wheel_m.setCurrentItem(date.getMonth());
                wheel_d.setCurrentItem(date.getDate() - 1);
                wheel_h.setCurrentItem(date.getHours());
                break;
            case "WEEK":
                wheel_y.setCurrentItem(date.getYear() - 70);
                // Week index is TimeUtils' week of the year minus 1; onClick adds 1 back before
                // calling onSure.
                wheel_w.setCurrentItem(TimeUtils.getWeekOfYear(new Date()) - 1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm does nothing without a callback. Year, month, day and hour are sent as
            // 0-based wheel indices, while week and quarter are shifted to 1-based numbers.
            case R.id.sure_btn:
                if (callback != null) {
                    int year = wheel_y.getCurrentItem();
                    int month = wheel_m.getCurrentItem();
                    int day = wheel_d.getCurrentItem();
                    int week = wheel_w.getCurrentItem()+1;
                    int daySize = wheel_d.getItemCount();
                    int quarter = wheel_q.getCurrentItem()+1;
                    //判断天的下标是否大于天总数
                    if (day > daySize) {
                        //如果大于，则减去总天数
                        day = day - daySize;

                    }

                    int hour = wheel_h.getCurrentItem();
                    //拼装对应的时间戳
                    Calendar calendar = Calendar.getInstance();
                    // The year index plus 1970 gives the calendar year, so index 54 becomes 2024.
                    // Minutes, seconds and milliseconds keep the current time from
                    // Calendar.getInstance(), and the default lenient Calendar rolls a date past
                    // the end of the month into the next month.
                    calendar.set(Calendar.YEAR, year + 1900 + 70);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DATE, day + 1);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    long setTime = calendar.getTimeInMillis();

                    // The raw indices go out alongside setTime, so the receiver chooses which
                    // values to use by analyseType.
                    callback.onSure(dateType, year, quarter, month, week,day, hour, minute, setTime, helper);
                }
                break;
            //按小时筛选
            case R.id.tv_rank_hour:
                // Each tab restyles the tabs and sets wheel visibility, stores the type, then
                // resets the wheels to now, so switching tabs discards earlier wheel positions.
                changeSelectedState("HOUR");
                dateType = "HOUR";
                changeDate(dateType);
                break;
            case R.id.tv_rank_week:
                changeSelectedState("WEEK");
                dateType = "WEEK";
                changeDate(dateType);
                break;
            case R.id.tv_rank_day:
                changeSelectedState("DAY");
                dateType = "DAY";
                changeDate(dateType);

                break;
            case R.id.tv_rank_month:
                dateType = "MONTH";
                changeSelectedState("MONTH");
                changeDate(dateType);

                break;
            case R.id.tv_rank_quarterly:
                changeSelectedState("QUARTER");
                dateType = "QUARTER";
                changeDate(dateType);
                break;
            case R.id.tv_rank_year:
                dateType = "YEAR";
                changeSelectedState("YEAR");
                changeDate(dateType);
        }
    }

    /**
     * Clears every tab's style, highlights the tapped tab and shows only the wheels that type
     * needs; no case touches the year wheel, so it stays visible and YEAR mode shows it alone.
     */
    private void changeSelectedState(String type) {
        switch (type) {
            case "HOUR":
                clearBg();
                tv_rank_hour.setBackgroundResource(R.drawable.bgd_relatly_hour);
                tv_rank_hour.setTextColor(Color.WHITE);
                wheel_h.setVisibility(View.VISIBLE);
                wheel_w.setVisibility(View.GONE);
                wheel_d.setVisibility(View.VISIBLE);
                wheel_m.setVisibility(View.VISIBLE);
                wheel_q.setVisibility(View.GONE);
                break;
            case "WEEK":
                clearBg();
                tv_rank_week.setBackgroundResource(R.drawable.bgd_relatly_year);
                tv_rank_week.setTextColor(Color.WHITE);
                wheel_h.setVisibility(View.GONE);
                wheel_d.setVisibility(View.GONE);
                wheel_m.setVisibility(View.GONE);
                wheel_w.setVisibility(View.VISIBLE);
                wheel_q.setVisibility(View.GONE);
                break;
            case "DAY":
                clearBg();
                tv_rank_day.setBackgroundResource(R.drawable.bgd_relatly_hour);
                tv_rank_day.setTextColor(Color.WHITE);
                wheel_h.setVisibility(View.GONE);
                wheel_d.setVisibility(View.VISIBLE);
                wheel_m.setVisibility(View.VISIBLE);
                wheel_w.setVisibility(View.GONE);
                wheel_q.setVisibility(View.GONE);
                break;
            case "MONTH":
                clearBg();
                tv_rank_month.setBackgroundResource(R.drawable.bgd_relatly_line3);
                tv_rank_month.setTextColor(Color.WHITE);
                wheel_h.setVisibility(View.GONE);
                wheel_d.setVisibility(View.GONE);
                wheel_m.setVisibility(View.VISIBLE);
                wheel_w.setVisibility(View.GONE);
                wheel_q.setVisibility(View.GONE);

                break;
            case "QUARTER":
                clearBg();
                tv_rank_quarterly.setBackgroundResource(R.drawable.bgd_relatly_year);
                tv_rank_quarterly.setTextColor(Color.WHITE);
                wheel_h.setVisibility(View.GONE);
                wheel_d.setVisibility(View.GONE);
                wheel_m.setVisibility(View.GONE);
                wheel_w.setVisibility(View.GONE);
                wheel_q.setVisibility(View.VISIBLE);
                break;
            case "YEAR":
                clearBg();
                tv_rank_year.setBackgroundResource(R.drawable.bgd_relatly_year);
                tv_rank_year.setTextColor(Color.WHITE);
                wheel_h.setVisibility(View.GONE);
                wheel_d.setVisibility(View.GONE);
                wheel_m.setVisibility(View.GONE);
                wheel_w.setVisibility(View.GONE);
                wheel_q.setVisibility(View.GONE);
                break;
        }

    }

    private void clearBg() {
        //重置所有时间类型按钮的背景和文字颜色
        tv_rank_hour.setBackgroundResource(R.drawable.bgd_relatly_line);
        tv_rank_hour.setTextColor(mContext.getResources().getColor(R.color.needed_color));

        tv_rank_day.setBackgroundResource(R.drawable.bgd_relatly_line1);
        tv_rank_day.setTextColor(mContext.getResources().getColor(R.color.needed_color));

        tv_rank_month.setBackgroundResource(R.drawable.bgd_relatly_line1);
        tv_rank_month.setTextColor(mContext.getResources().getColor(R.color.needed_color));

        tv_rank_year.setBackgroundResource(R.drawable.bgd_relatly_line1);
        tv_rank_year.setTextColor(mContext.getResources().getColor(R.color.needed_color));

        tv_rank_week.setBackgroundResource(R.drawable.bgd_relatly_line1);
        tv_rank_week.setTextColor(mContext.getResources().getColor(R.color.needed_color));

        tv_rank_quarterly.setBackgroundResource(R.drawable.bgd_relatly_line1);
        tv_rank_quarterly.setTextColor(mContext.getResources().getColor(R.color.needed_color));
    }

    /**
     * Receiver of the confirm result, set after construction through setCallback; while it is null
     * the confirm button does nothing.
     */
    private OnClickCallback callback;


    public void setCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the picked values: onSure gets the type, the raw wheel indices, the 1-based quarter
     * and week, and the timestamp built from year, month, day and hour.
     */
    public interface OnClickCallback {
        /**
         * 确认
         *
         * @param year
         * @param month
         * @param day
         */
        void onSure(String analyseType, int year, int quarter, int month, int week,int day, int hour, int minute, long setTime, PopupWindowHelper popupWindowHelper);

        /**
         * 取消
         */
        void onCancel();

    }
}
