package com.jbase.base.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.template.pressure.R;

/**
 * A month calendar: the week bar, then a pager of month pages. The layout names the page class
 * (app:month_view, a MonthView subclass) and optionally the week bar class (app:week_bar_view);
 * both need a (Context) constructor. Page at position p is tagged p.
 */
public class CalendarView extends LinearLayout {
    private static final int MONTH_COUNT = 1200;
    /** Position of the month that was current at setup(). */
    private static final int MIDDLE = MONTH_COUNT / 2;
    private static final int WEEK_START = 1; // Sunday

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public final ViewPager monthViewPager;
    private final WeekBar weekBar;
    private final String monthViewClass;
    private OnCalendarSelectListener calendarSelectListener;
    private OnMonthChangeListener monthChangeListener;
    private int middleYear;
    private int middleMonth;
    /** The selected day, read by the month pages. */
    Calendar selected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        String weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        a.recycle();

        weekBar = weekBarClass == null ? new WeekBar(context) : (WeekBar) create(weekBarClass);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthViewPager = new ViewPager(context);
        addView(monthViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, MonthView.pageHeight(context)));
        monthViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (monthChangeListener != null) {
                    int[] ym = yearMonthAt(position);
                    monthChangeListener.onMonthChange(ym[0], ym[1]);
                }
            }
        });
    }

    /** Builds the month pages and shows the current month. */
    public void setup() {
        middleYear = getCurYear();
        middleMonth = getCurMonth();
        MonthAdapter adapter = new MonthAdapter();
        monthViewPager.setAdapter(adapter);
        monthViewPager.setCurrentItem(MIDDLE, false);
        // ViewPager adds pages only in populate(), which waits for a window and a layout pass,
        // but callers look the current page up right after setup(). So the current page is
        // created now; the adapter keeps it, and the pager's own populate() gets the same view
        // back from instantiateItem instead of adding a second one.
        adapter.startUpdate(monthViewPager);
        adapter.instantiateItem(monthViewPager, MIDDLE);
        adapter.finishUpdate(monthViewPager);
        weekBar.onWeekStartChanged(WEEK_START);
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** A month page reports a tapped day. */
    void onDaySelected(Calendar calendar) {
        selected = calendar;
        for (int i = 0; i < monthViewPager.getChildCount(); i++) {
            monthViewPager.getChildAt(i).invalidate();
        }
        weekBar.onDateSelected(calendar, WEEK_START, false);
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(calendar, true);
        }
    }

    /** {year, month 1-12} shown at a pager position. */
    private int[] yearMonthAt(int position) {
        int index = middleYear * 12 + middleMonth - 1 + position - MIDDLE;
        return new int[]{index / 12, index % 12 + 1};
    }

    private Object create(String className) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    private class MonthAdapter extends PagerAdapter {
        private final SparseArray<MonthView> pages = new SparseArray<>();

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MonthView page = pages.get(position);
            if (page == null) {
                page = (MonthView) create(monthViewClass);
                int[] ym = yearMonthAt(position);
                page.setup(CalendarView.this, ym[0], ym[1]);
                page.setTag(position);
                pages.put(position, page);
            }
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }
    }
}
