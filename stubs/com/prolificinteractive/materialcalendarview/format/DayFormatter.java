// Stands in for MaterialCalendarView 2.x DayFormatter: the text of a day cell.
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface DayFormatter {
    String format(CalendarDay day);
}
