// Stands in for MaterialCalendarView 2.x OnDateSelectedListener: told when a day is selected or unselected.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
