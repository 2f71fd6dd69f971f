/*
 * Draws three pieces from the padding-left edge: a reached bar, the "N%" text right after it, and
 * an unreached bar filling the rest up to the right padding. The bar lengths are computed in
 * onDraw from the current progress. setProgress clamps the value and invalidates the view, and
 * onMeasure sizes the height from the text so that the label always fits.
 */
package com.dravirex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress line with the percentage written at its head: the reached part left of
 * the text, the rest right of it. Progress runs from 0 to 100.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    /**
     * Stays within 0..100, because setProgress is the only place that writes it.
     */
    private int progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These three sizes are fixed in the constructor from dp, so they scale with screen density.
     */
    private final float reachedHeight;
    private final float unreachedHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reachedHeight = dp(1.5f);
        unreachedHeight = dp(1f);
        textOffset = dp(3f);
        reachedPaint.setColor(Color.parseColor("#F76F6F"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#F76F6F"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getProgress() {
        return progress;
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        // The height is the taller of the text and the reached bar, plus vertical padding. The
        // unreached bar is thinner, so it never decides the height.
        int height = Math.max(textHeight, (int) reachedHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The width the two bars can share once the text and a gap on each side are taken out. For
        // example, a 300 px view with no padding, 30 px of text and 6 px gaps leaves 258 px.
        float available = right - left - textWidth - 2 * textOffset;
        // At 50% the reached bar ends at 129 px.
        float reachedEnd = left + available * progress / MAX;
        if (progress > 0) {
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, reachedPaint);
        }
        // With no progress the text starts right at the left edge instead of after a gap.
        float textStart = reachedEnd + (progress > 0 ? textOffset : 0);
        // Subtracting half of descent plus ascent centres the text glyphs vertically on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100% the text ends at the right edge, so unreachedStart is no longer less than right
        // and no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
        }
    }
}
