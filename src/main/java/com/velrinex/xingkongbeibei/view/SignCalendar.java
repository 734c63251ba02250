/*
 * Shows a month of day cells inside a ViewFlipper that holds two pages. Moving to another month
 * refills the other page from the shared calendar field and flips to it. Marks are stored by the
 * same yyyy-MM-dd text that fill() builds for each cell, so a mark shows on whichever page shows
 * its day. Adding a mark refills only the page on screen; the other page picks marks up when it is
 * next filled.
 */
package com.velrinex.xingkongbeibei.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 签到日历：按月显示的日期格子，可切换上/下月，签到的日期显示标记图标
 */
public class SignCalendar extends ViewFlipper {

    /**
     * The week starts on Sunday, matching fill(), which puts Sunday in column 0.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * 6 x 7 = 42 cells fit any month: the latest start is column 6 (Saturday), and 6 + 31 days
     * ends at cell 36.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /** 已标记的日期 yyyy-MM-dd -> 图标 **/
    private final Map<String, Integer> marks = new HashMap<>();
    /** 当前显示月份的第一天 **/
    private final Calendar calendar = Calendar.getInstance();
    private final MonthView[] monthViews = new MonthView[2];
    /**
     * Index of the page on screen, either 0 or 1; the other page keeps its older content until
     * switchMonth refills it.
     */
    private int currentView = 0;

    public SignCalendar(Context context) {
        super(context);
        init();
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Pinning the calendar to the 1st means later month steps never clamp to the last day of a
        // shorter month, and the year and month getters always refer to the month shown.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < monthViews.length; i++) {
            monthViews[i] = new MonthView(getContext());
            addView(monthViews[i].root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only the first page is filled here; the second is filled when it is first flipped to.
        monthViews[currentView].fill();
        setDisplayedChild(currentView);
    }

    /**
     * 标记某一天
     */
    public void addMark(Date date, int iconResId) {
        if (date == null) {
            return;
        }
        // Formatted with the same pattern fill() uses, so the key matches the cell for that day.
        putMark(dateFormat().format(date), iconResId);
    }

    /**
     * 标记某一天，日期格式 yyyy-MM-dd
     */
    public void addMark(String date, int iconResId) {
        if (date == null) {
            return;
        }
        SimpleDateFormat format = dateFormat();
        // Non-lenient, so an out-of-range month or day throws and is dropped instead of rolling
        // into the next month.
        format.setLenient(false);
        try {
            // Parsing and then formatting again stores the date in zero-padded form, so a value
            // written without leading zeros still matches fill()'s keys.
            putMark(format.format(format.parse(date.trim())), iconResId);
        } catch (ParseException ignored) {
            // 不是 yyyy-MM-dd 的日期不标记
        }
    }

    private void putMark(String key, int iconResId) {
        // A later mark on the same day replaces the earlier icon.
        marks.put(key, iconResId);
        monthViews[currentView].fill();
    }

    /**
     * 显示上个月
     */
    public void lastMonth() {
        calendar.add(Calendar.MONTH, -1);
        switchMonth();
    }

    /**
     * 显示下个月
     */
    public void nextMonth() {
        calendar.add(Calendar.MONTH, 1);
        switchMonth();
    }

    private void switchMonth() {
        // Alternates between the two pages, so the filled page is always the one about to be
        // shown.
        currentView = 1 - currentView;
        monthViews[currentView].fill();
        setDisplayedChild(currentView);
    }

    public int getCalendarYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 当前显示的月份，1-12
     */
    public int getCalendarMonth() {
        // Calendar.MONTH counts from 0, so 1 is added.
        return calendar.get(Calendar.MONTH) + 1;
    }

    private static SimpleDateFormat dateFormat() {
        // A new formatter is made on each call because addMark(String) changes leniency on the
        // instance it uses and SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 一个月的格子：星期标题 + 6 行 7 列
     */
    private class MonthView {
        final LinearLayout root;
        /**
         * Cell index is r * COLUMNS + c, filled row by row; fill() relies on this order.
         */
        final TextView[] dayTexts = new TextView[ROWS * COLUMNS];
        final ImageView[] markImages = new ImageView[ROWS * COLUMNS];

        MonthView(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);

            LinearLayout weekRow = new LinearLayout(context);
            weekRow.setOrientation(LinearLayout.HORIZONTAL);
            for (String week : WEEK) {
                TextView tv = new TextView(context);
                tv.setText(week);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#999999"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv.setPadding(0, dp(6), 0, dp(6));
                // Width 0 with weight 1 splits the row into seven equal columns; the day cells use
                // the same layout below.
                weekRow.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(weekRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int r = 0; r < ROWS; r++) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int c = 0; c < COLUMNS; c++) {
                    LinearLayout cell = new LinearLayout(context);
                    cell.setOrientation(LinearLayout.VERTICAL);
                    cell.setGravity(Gravity.CENTER);
                    cell.setMinimumHeight(dp(36));

                    TextView tv = new TextView(context);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    cell.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    ImageView iv = new ImageView(context);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // INVISIBLE rather than GONE keeps the 14dp icon space, so cells are the same
                    // height with or without a mark.
                    iv.setVisibility(View.INVISIBLE);
                    cell.addView(iv, new LinearLayout.LayoutParams(dp(14), dp(14)));

                    dayTexts[r * COLUMNS + c] = tv;
                    markImages[r * COLUMNS + c] = iv;
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                // Height 0 with weight 1 shares the page's remaining height equally among the six
                // rows.
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
        }

        /**
         * 按当前月份填充日期和标记
         */
        void fill() {
            // Works on a copy so stepping through the days does not move the shared calendar.
            Calendar day = (Calendar) calendar.clone();
            day.set(Calendar.DAY_OF_MONTH, 1);
            // Example: a month starting on Wednesday (DAY_OF_WEEK 4) gives firstIndex 3, so cells
            // 0 to 2 stay blank and cell 3 shows day 1.
            int firstIndex = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int maxDay = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            String today = dateFormat().format(new Date());
            SimpleDateFormat format = dateFormat();
            for (int i = 0; i < dayTexts.length; i++) {
                int dayOfMonth = i - firstIndex + 1;
                TextView tv = dayTexts[i];
                ImageView iv = markImages[i];
                // Cells outside the month are blanked, because the page keeps whatever an earlier
                // month wrote into them.
                if (dayOfMonth < 1 || dayOfMonth > maxDay) {
                    tv.setText("");
                    iv.setVisibility(View.INVISIBLE);
                    continue;
                }
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String key = format.format(day.getTime());
                tv.setText(String.valueOf(dayOfMonth));
                // Today's date is drawn in a highlight colour; every other day is drawn in the
                // default colour.
                tv.setTextColor(key.equals(today) ? Color.parseColor("#3CA0F0") : Color.parseColor("#333333"));
                Integer icon = marks.get(key);
                if (icon != null) {
                    iv.setImageResource(icon);
                    iv.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the drawable removes an icon left in this cell by a previously
                    // shown month.
                    iv.setImageDrawable(null);
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
