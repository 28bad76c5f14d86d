package com.jbase.base.view.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of weekday labels above the month pages. This base shows nothing; subclasses add the
 * label views.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** The first day of the week changed (1 = Sunday, 2 = Monday, 7 = Saturday). */
    protected void onWeekStartChanged(int weekStart) {
    }

    /** A day was selected; weekStart as in onWeekStartChanged. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isSelectViewPager) {
    }

    /** The column (0-6) of the date when the week starts on weekStart. */
    protected int getViewIndex(Calendar calendar, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        // DAY_OF_WEEK: 1 = Sunday .. 7 = Saturday, the same numbering as weekStart.
        return (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }
}
