// Stands in for MaterialCalendarView 2.x DayViewFacade: collects the spans and drawables decorators give a day cell.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class DayViewFacade {
    final List<Object> spans = new ArrayList<>();
    Drawable backgroundDrawable;
    Drawable selectionDrawable;

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        spans.add(span);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
    }

    public void setSelectionDrawable(Drawable drawable) {
        selectionDrawable = drawable;
    }
}
