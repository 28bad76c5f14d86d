/*
 * Builds and draws one month page. setup fills 42 day cells starting at the Sunday on or before
 * the 1st, onSizeChanged divides the view into 7 columns and 6 rows, and onDraw walks the cells in
 * row order, asking the subclass to draw a selection, the day and a marker. A tap that moves no
 * more than the touch slop is mapped back to a cell and, for days of the shown month, reported to
 * the CalendarView, whose selected field the next draw reads.
 */
package com.jbase.base.view.calendarview;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SUNDAY;
import static java.util.Calendar.YEAR;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * One month page: a 6 x 7 grid of days, weeks starting on Sunday. Leading and trailing cells are
 * days of the neighbouring months (isCurrentMonth false). Subclasses draw the cells.
 */
public abstract class MonthView extends View {
    private static final int ROWS = 6;
    private static final int ROW_HEIGHT_DP = 48;

    /** Size of one cell, set from the view size. */
    protected int itemWidth;
    protected int itemHeight;

    /**
     * Filled by setup in grid order, so index row * 7 + col is the cell drawn at that column and
     * row; it stays empty until setup runs.
     */
    private final List<Calendar> cells = new ArrayList<>(ROWS * 7);
    private final int touchSlop;
    private CalendarView calendarView;
    private float downX;
    private float downY;

    public MonthView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void onPrepareDraw();

    public abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    public abstract boolean drawSelection(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    public abstract void drawMarker(Canvas canvas, Calendar calendar, int x, int y);

    /** Height of a page: six rows. */
    static int pageHeight(Context context) {
        // Six rows of 48 dp, rounded to the nearest pixel: at density 2.0 that is 288 * 2 + 0.5 =
        // 576.5, cast to 576 px.
        return (int) (ROWS * ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Called by CalendarView: fills the 42 cells of the given month (1-12). */
    void setup(CalendarView calendarView, int year, int month) {
        this.calendarView = calendarView;
        cells.clear();
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() drops the time fields taken from getInstance(), so only the date set next
        // counts.
        c.clear();
        c.set(year, month - 1, 1);
        // Back to the Sunday on or before the 1st.
        c.add(DAY_OF_MONTH, SUNDAY - c.get(DAY_OF_WEEK));
        for (int i = 0; i < ROWS * 7; i++) {
            int y = c.get(YEAR);
            int m = c.get(MONTH) + 1;
            // Today is matched by year and day of year, so a leading or trailing cell of a
            // neighbouring month can also be today.
            boolean isToday = y == today.get(YEAR) && c.get(DAY_OF_YEAR) == today.get(DAY_OF_YEAR);
            cells.add(new Calendar(y, m, c.get(DAY_OF_MONTH), y == year && m == month, isToday));
            c.add(DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize(pageHeight(getContext()), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a width of 1080 px gives cells of 154 px, leaving 2 px at the right
        // edge outside every column.
        itemWidth = w / 7;
        itemHeight = h / ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPrepareDraw();
        Calendar selected = calendarView == null ? null : calendarView.selected;
        for (int i = 0; i < cells.size(); i++) {
            Calendar day = cells.get(i);
            int x = (i % 7) * itemWidth;
            int y = (i / 7) * itemHeight;
            // Days of neighbouring months are never drawn as selected, even when their date equals
            // the selected one.
            boolean isSelected = day.isCurrentMonth() && sameDay(day, selected);
            if (isSelected) {
                drawSelection(canvas, day, x, y, false);
            }
            drawDay(canvas, day, x, y, false, isSelected);
            drawMarker(canvas, day, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down is what makes this view receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                // Only a tap (no drag) selects; drags belong to the pager.
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    Calendar day = dayAt(event.getX(), event.getY());
                    if (day != null && day.isCurrentMonth() && calendarView != null) {
                        calendarView.onDaySelected(day);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Calendar dayAt(float x, float y) {
        if (itemWidth == 0 || itemHeight == 0 || x < 0 || y < 0) return null;
        int col = (int) (x / itemWidth);
        // Example with 154 x 96 px cells: a tap at (500, 200) gives col 3 and row 2, so cell 2 * 7
        // + 3 = 17.
        int row = (int) (y / itemHeight);
        // A tap in the leftover right strip (x of 1078 or more with 154 px cells) gives col 7,
        // which is rejected here.
        if (col >= 7 || row >= ROWS || cells.isEmpty()) return null;
        return cells.get(row * 7 + col);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return b != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }
}
