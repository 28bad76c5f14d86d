/*
 * Draws month-grid day cells the same way as CustomMonthView: day numbers for the shown month,
 * with today in its own colour, a dot beneath any day that has a record in dataList, and a filled
 * circle behind the selected day's number. setData swaps the list and redraws. drawDay relies on
 * radius from onPrepareDraw and overwrites cellYear, cellMonth and cellDay on each call for the
 * cell in hand. drawSelection and drawMarker paint nothing, leaving all selection drawing to
 * drawDay.
 */
package com.template.pressure.view.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.jbase.base.view.calendarview.Calendar;
import com.jbase.base.view.calendarview.MonthView;
import com.template.pressure.R;

import java.util.List;

import unnamed.DatedRecord;
import unnamed.TimeUtils;

public class CustomSugarMonthView extends MonthView {

    public final Context context;
    public Paint circlePaint;
    public Paint textPaint;
    public Paint todayPaint;
    public Paint selectedTextPaint;

    public int radius;

    public int cellYear = 0;
    public int cellMonth = 0;
    public int cellDay = 0;
    /**
     * When null or empty no dots appear; otherwise every cell re-reads the whole list and converts
     * each timestamp.
     */
    public List<DatedRecord> dataList = null;

    public void setData(List<DatedRecord> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    /**
     * Every text paint is 14dp and centre-aligned, so the x given to drawText is the middle of the
     * number.
     */
    public CustomSugarMonthView(Context context) {
        super(context);
        this.context = context;
        circlePaint = new Paint(); // 初始化圈圈画笔
        textPaint = new Paint(); // 文字画笔
        textPaint.setTextSize(dpToPx(context, 14)); // 根据屏幕密度动态设置字体大小
        textPaint.setAntiAlias(true); // 抗锯齿
        textPaint.setTextAlign(Paint.Align.CENTER); // 文字居中对齐

        todayPaint = new Paint(); // 文字画笔
        todayPaint.setTextSize(dpToPx(context, 14)); // 根据屏幕密度动态设置字体大小
        todayPaint.setAntiAlias(true); // 抗锯齿
        todayPaint.setTextAlign(Paint.Align.CENTER); // 文字居中对齐
        todayPaint.setColor(context.getResources().getColor(R.color.today_calendar)); // 设置颜色

        circlePaint.setAntiAlias(true); // 抗锯齿
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(context.getResources().getColor(R.color.calendar)); // 设置颜色
        textPaint.setColor(context.getResources().getColor(R.color.pressure_default_text)); // 设置颜色

        selectedTextPaint = new Paint(); // 文字画笔
        selectedTextPaint.setTextSize(dpToPx(context, 14)); // 根据屏幕密度动态设置字体大小
        selectedTextPaint.setAntiAlias(true); // 抗锯齿
        selectedTextPaint.setTextAlign(Paint.Align.CENTER); // 文字居中对齐
        selectedTextPaint.setColor(context.getResources().getColor(R.color.select_calendar)); // 设置颜色

    }

    public final int dpToPx(Context context, float dp) {
        Resources res = context.getResources();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f); // 1.17->1
    }


    /**
     * 小圆点的半径为 3dp
     */
    @Override
    public void onPrepareDraw() {
        radius = dpToPx(context, 3);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Integer halving of the cell size truncates, so a 75-pixel width places centerX 37 pixels
        // from x.
        float centerX = x + itemWidth / 2;
        float centerY = y + itemHeight / 2;

        cellYear = calendar.getYear();
        cellMonth = calendar.getMonth();
        cellDay = calendar.getDay();

        // Left at 0 for days outside the shown month; the dot branch also requires isCurrentMonth,
        // so this value is never drawn.
        float schemeY = 0;
        if (calendar.isCurrentMonth()) {
            String dayText = String.valueOf(calendar.getDay()); // 获取当前日期
            Rect rect = new Rect(); // 获取当前日期的文字大小
            textPaint.getTextBounds(dayText, 0, dayText.length(), rect);
            // 绘制当前日期文字
            if (calendar.isCurrentDay()) {
                // drawText 是绘制基线的位置, 所以需要在此基础上加上文字高度一半的值
                canvas.drawText(dayText, centerX, centerY + rect.height() / 2f, todayPaint);
            } else {
                canvas.drawText(dayText, centerX, centerY + rect.height() / 2f, textPaint);
            }
            // Dot centre equals text baseline plus radius plus 4dp, e.g. centerY 50, text height
            // 16, radius 3 and 4dp of 4 pixels give 50 + 8 + 3 + 4 = 65.
            schemeY = centerY + rect.height() / 2f + radius + dpToPx(context, 4);
        }

        if (dataList != null && !dataList.isEmpty()) {
            // Records on the same day all paint one overlapping dot, and selected cells skip dots.
            // The parts from toDateParts are compared as year, month, day, so their month
            // numbering must agree with Calendar.getMonth.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                int[] time = TimeUtils.toDateParts(dataList.get(i).getTimestamp());
                int year = time[0];
                int month = time[1];
                int day = time[2];
                // 如果日期匹配，绘制点
                if (year == cellYear && month == cellMonth && day == cellDay && calendar.isCurrentMonth() && !isSelected) {
                    canvas.drawCircle(centerX, schemeY, radius, circlePaint);
                }
            }
        }

        // Drawn for any selected cell, in or out of the shown month, covering the plain number
        // painted earlier. The circle radius is side * 4 with side = smaller dimension / 11, e.g.
        // 88 gives side 8 and radius 32.
        if (isSelected) {
            int side = Math.min(itemWidth, itemHeight) / 11;
            canvas.drawCircle(centerX, centerY, side * 4, circlePaint);

            String dayText = String.valueOf(calendar.getDay());
            Rect rect = new Rect();
            selectedTextPaint.getTextBounds(dayText, 0, dayText.length(), rect);
            // 绘制当前日期文字
            // drawText 是绘制基线的位置, 所以需要在此基础上加上文字高度一半的值
            canvas.drawText(dayText, centerX, centerY + rect.height() / 2f, selectedTextPaint);
        }
    }

    /**
     * Draws nothing and returns true; drawDay handles the selected appearance.
     */
    @Override
    public boolean drawSelection(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

    @Override
    public void drawMarker(Canvas canvas, Calendar calendar, int x, int y) {
    }


}
