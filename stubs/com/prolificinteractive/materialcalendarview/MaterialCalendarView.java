// Stands in for MaterialCalendarView 2.x (LocalDate based): a month grid of day cells with title, week-day labels, arrows, single selection, a date range and decorators.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.prolificinteractive.materialcalendarview.format.DayFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws a fixed six-week grid for one month at a time and rebuilds it in render after every
 * change; unlike the library, it changes months only through the arrow buttons and has no swiping
 * pager.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /** setShowOtherDates flags: days of the neighbouring months, days outside the minimum/maximum range. */
    private static final int SHOW_OTHER_MONTHS = 1;
    private static final int SHOW_OUT_OF_RANGE = 2;
    private static final int WEEKS = 6;

    private final TextView title;
    private final TextView buttonPast;
    private final TextView buttonFuture;
    private final TextView[] weekDayViews = new TextView[7];
    private final TextView[] dayViews = new TextView[7 * WEEKS];
    private final LocalDate[] dayDates = new LocalDate[7 * WEEKS];
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final List<DayViewDecorator> decorators = new ArrayList<>();

    private LocalDate currentMonth = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selectedDate;
    private State state = new State(null, null);
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int selectionColor = Color.GRAY;
    /**
     * By default, days of neighbouring months and days outside the range are shown; the library's
     * default shows neither.
     */
    private int showOtherDates = SHOW_OTHER_MONTHS | SHOW_OUT_OF_RANGE;
    private int titleAnimationOrientation = HORIZONTAL;
    private CharSequence[] weekDayLabels;
    private TitleFormatter titleFormatter =
            day -> DateTimeFormatter.ofPattern("MMMM yyyy").format(day.getDate());
    private DayFormatter dayFormatter = day -> String.valueOf(day.getDate().getDayOfMonth());
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        int tile = (int) (44 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        buttonPast = headerText(context, "‹");
        title = headerText(context, "");
        buttonFuture = headerText(context, "›");
        header.addView(buttonPast, new LayoutParams(tile, tile));
        header.addView(title, new LayoutParams(0, tile, 1));
        header.addView(buttonFuture, new LayoutParams(tile, tile));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonPast.setOnClickListener(v -> showMonth(currentMonth.minusMonths(1), -1));
        buttonFuture.setOnClickListener(v -> showMonth(currentMonth.plusMonths(1), 1));

        LinearLayout labels = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekDayViews[i] = new TextView(context);
            weekDayViews[i].setGravity(Gravity.CENTER);
            labels.addView(weekDayViews[i], new LayoutParams(tile, tile));
        }
        addView(labels);
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                int index = week * 7 + i;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(v -> onDayClicked(CalendarDay.from(dayDates[index])));
                dayViews[index] = cell;
                row.addView(cell, new LayoutParams(tile, tile));
            }
            addView(row);
        }
        render();
    }

    private static TextView headerText(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public int getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        render();
    }

    public void setShowOtherDates(int flags) {
        showOtherDates = flags;
        render();
    }

    public int getTitleAnimationOrientation() {
        return titleAnimationOrientation;
    }

    public void setTitleAnimationOrientation(int orientation) {
        titleAnimationOrientation = orientation;
    }

    public void setHeaderTextAppearance(int resId) {
        TextViewCompat.setTextAppearance(title, resId);
        TextViewCompat.setTextAppearance(buttonPast, resId);
        TextViewCompat.setTextAppearance(buttonFuture, resId);
    }

    public void setWeekDayTextAppearance(int resId) {
        for (TextView view : weekDayViews) TextViewCompat.setTextAppearance(view, resId);
    }

    public void setDateTextAppearance(int resId) {
        for (TextView view : dayViews) TextViewCompat.setTextAppearance(view, resId);
    }

    public void setTileWidth(int width) {
        for (TextView view : weekDayViews) view.getLayoutParams().width = width;
        for (TextView view : dayViews) view.getLayoutParams().width = width;
        requestLayout();
    }

    public void setTileHeight(int height) {
        for (TextView view : weekDayViews) view.getLayoutParams().height = height;
        for (TextView view : dayViews) view.getLayoutParams().height = height;
        requestLayout();
    }

    /** Labels in DayOfWeek order, Monday first, whatever day the grid starts on. */
    public void setWeekDayLabels(CharSequence[] labels) {
        weekDayLabels = labels;
        render();
    }

    public void setTitleFormatter(TitleFormatter formatter) {
        titleFormatter = formatter;
        render();
    }

    public void setDayFormatter(DayFormatter formatter) {
        dayFormatter = formatter;
        render();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    /** Runs the decorators again, for when their own state has changed. */
    public void invalidateDecorators() {
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public State state() {
        return state;
    }

    private void onDayClicked(CalendarDay day) {
        // Only single mode reacts to taps and any other mode ignores them, whereas the library
        // also supports multiple and range selection.
        if (selectionMode != SELECTION_MODE_SINGLE) return;
        selectedDate = day;
        render();
        if (listener != null) listener.onDateSelected(this, day, true);
    }

    private void showMonth(LocalDate month, int direction) {
        currentMonth = month;
        render();
        if (titleAnimationOrientation == VERTICAL) {
            title.setTranslationY(direction * title.getHeight());
        } else {
            title.setTranslationX(direction * title.getWidth());
        }
        title.animate().translationX(0).translationY(0).setDuration(200).start();
    }

    private boolean inRange(LocalDate date) {
        return (state.minimumDate == null || !date.isBefore(state.minimumDate))
                && (state.maximumDate == null || !date.isAfter(state.maximumDate));
    }

    private void render() {
        title.setText(titleFormatter.format(CalendarDay.from(currentMonth)));
        boolean hasPast = state.minimumDate == null || currentMonth.isAfter(state.minimumDate);
        boolean hasFuture = state.maximumDate == null || !currentMonth.plusMonths(1).isAfter(state.maximumDate);
        buttonPast.setEnabled(hasPast);
        buttonPast.setAlpha(hasPast ? 1f : 0.3f);
        buttonFuture.setEnabled(hasFuture);
        buttonFuture.setAlpha(hasFuture ? 1f : 0.3f);
        for (int i = 0; i < 7; i++) {
            DayOfWeek dayOfWeek = firstDayOfWeek.plus(i);
            // Without labels, this gives the first three letters of the enum name, such as MON,
            // unlike the library, whose default gives short names in the device locale.
            weekDayViews[i].setText(weekDayLabels != null ? weekDayLabels[dayOfWeek.getValue() - 1]
                    : dayOfWeek.name().substring(0, 3));
        }
        LocalDate start = currentMonth.minusDays(
                (currentMonth.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7);
        for (int i = 0; i < dayViews.length; i++) {
            LocalDate date = start.plusDays(i);
            dayDates[i] = date;
            bindDay(dayViews[i], date);
        }
    }

    private void bindDay(TextView cell, LocalDate date) {
        boolean inMonth = date.getMonth() == currentMonth.getMonth();
        boolean inRange = inRange(date);
        boolean shown = (inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0)
                && (inRange || (showOtherDates & SHOW_OUT_OF_RANGE) != 0);
        cell.setVisibility(shown ? VISIBLE : INVISIBLE);
        cell.setEnabled(inMonth && inRange);
        cell.setAlpha(inMonth && inRange ? 1f : 0.4f);

        CalendarDay day = CalendarDay.from(date);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) decorator.decorate(facade);
        }
        SpannableString text = new SpannableString(dayFormatter.format(day));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text);

        Drawable background = facade.backgroundDrawable;
        if (day.equals(selectedDate)) {
            Drawable selection = facade.selectionDrawable;
            if (selection == null) {
                ShapeDrawable oval = new ShapeDrawable(new OvalShape());
                oval.getPaint().setColor(selectionColor);
                selection = oval;
            }
            background = background == null ? selection : new LayerDrawable(new Drawable[]{background, selection});
        }
        cell.setBackground(background);
    }

    /** The minimum and maximum selectable dates; null means no limit. */
    public class State {
        final LocalDate minimumDate;
        final LocalDate maximumDate;

        State(LocalDate minimumDate, LocalDate maximumDate) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    /**
     * Holds only the range, while the library's builder also sets the first day of the week and
     * the display mode; here the first day always follows the locale.
     */
    public class StateBuilder {
        private LocalDate minimumDate;
        private LocalDate maximumDate;

        StateBuilder(State state) {
            minimumDate = state.minimumDate;
            maximumDate = state.maximumDate;
        }

        public StateBuilder setMinimumDate(LocalDate date) {
            minimumDate = date;
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate date) {
            maximumDate = date;
            return this;
        }

        /** Applies the range: the shown month is moved into it and a selection outside it is dropped. */
        public void commit() {
            state = new State(minimumDate, maximumDate);
            if (minimumDate != null && currentMonth.isBefore(minimumDate.withDayOfMonth(1))) {
                currentMonth = minimumDate.withDayOfMonth(1);
            }
            if (maximumDate != null && currentMonth.isAfter(maximumDate)) {
                currentMonth = maximumDate.withDayOfMonth(1);
            }
            if (selectedDate != null && !inRange(selectedDate.getDate())) selectedDate = null;
            render();
        }
    }
}
