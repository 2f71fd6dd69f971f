// Stands in for MaterialCalendarView 2.x CalendarDay: one day of the calendar, held as a threeten LocalDate.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {
    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    /**
     * A null date is wrapped here; the library returns null.
     */
    public static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    public LocalDate getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
