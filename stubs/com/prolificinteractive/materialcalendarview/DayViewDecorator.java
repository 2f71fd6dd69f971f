// Stands in for MaterialCalendarView 2.x DayViewDecorator: decides which days it decorates and how.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
