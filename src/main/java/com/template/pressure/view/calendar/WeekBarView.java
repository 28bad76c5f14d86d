/*
 * Builds the week header from custom_week_bar and keeps one column marked selected.
 * onWeekStartChanged relabels each child, which must be a TextView, from a string array rotated by
 * weekStart. onDateSelected clears the previously selected child, selects the one getViewIndex
 * returns and stores its index in currentIndex.
 */
package com.template.pressure.view.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.jbase.base.view.calendarview.Calendar;
import com.jbase.base.view.calendarview.WeekBar;
import com.template.pressure.R;

public class WeekBarView extends WeekBar {

    /**
     * Starts at 0, so the first selection clears child 0.
     */
    public int currentIndex;

    public WeekBarView(Context context) {
        super(context);
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE); // 白色背景
    }

    /**
     * 根据一周的起始日设置每一列的星期文字
     *
     * @param weekStart
     */
    @Override
    public void onWeekStartChanged(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekLabel(i, weekStart));
        }

    }

    /**
     * 选择日期时候回调，拿到了原始的 Calendar ，
     * 使用 getViewIndex(calendar, index); 得到 对应的 View 索引值
     */
    @Override
    public void onDateSelected(Calendar calendar, int index, boolean isSelectViewPager) {
        getChildAt(currentIndex).setSelected(false);

        int idx = getViewIndex(calendar, index);

        getChildAt(idx).setSelected(true);

        currentIndex = idx;
    }

    /**
     * weekStart 1 reads the array in order; 2 shifts forward, column 0 showing entry 1 and column
     * 6 wrapping to 0; any other value shifts back, column 0 showing entry 6.
     */
    private String getWeekLabel(int index, int weekStart) {

        Resources resources = getContext().getResources();
        String[] chineseWeekStringArray = resources.getStringArray(R.array.chinese_week_string_array);

        if (weekStart == 1) {
            return chineseWeekStringArray[index];
        } else if (weekStart == 2) {
            return chineseWeekStringArray[index == 6 ? 0 : index + 1];
        } else {
            return chineseWeekStringArray[index == 0 ? 6 : index - 1];
        }
    }


}
