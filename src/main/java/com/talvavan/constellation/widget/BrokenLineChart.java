/*
 * Draws a weekly score chart entirely in onDraw, from two inputs handed over together in setData:
 * a ThemeSpec and an array of scores. The theme supplies the labels, colours, maximum score and
 * today's index. onDraw lays out a plot box from padding and text size scaled by density, then
 * draws a rule for each score label and a weekday label for each column. It then maps each score
 * to a point, joins neighbouring points with lines and draws dots on top. Nothing is drawn until a
 * theme is set.
 */
package com.talvavan.constellation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvavan.constellation.widget.theme.ThemeSpec;

/**
 * Line chart of a week's daily scores: one row per score label (best at the top), one column per
 * weekday, a point for each value joined by a broken line; today's column is picked out, and the
 * line after today is dimmed. Colours and labels come from the theme.
 */
public class BrokenLineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ThemeSpec theme;
    /**
     * Empty until setData is called, so the line and dot loops draw nothing; setData stores the
     * array as given, not a copy.
     */
    private int[] values = new int[0];

    public BrokenLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values run from 1 to the theme's max score, Monday first. */
    public void setData(ThemeSpec theme, int[] values) {
        this.theme = theme;
        this.values = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (theme == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12 * density;
        float pad = 8 * density;
        String[] levels = theme.getScoreLabels();
        String[] days = theme.getWeekdayLabels();
        canvas.drawColor(theme.getBackgroundColor());
        paint.setTextSize(textSize);
        paint.setStrokeWidth(density);

        // The left margin is sized to the first score label only; for example, at density 2 with a
        // 40 px label, left is 16 + 40 + 16 = 72.
        float left = pad + paint.measureText(levels[0]) + pad;
        float right = getWidth() - pad;
        float top = pad + textSize / 2;
        // Two text heights are kept free at the bottom for the weekday labels, whose baseline is
        // at getHeight() - pad.
        float bottom = getHeight() - pad - textSize * 2;
        for (int i = 0; i < levels.length; i++) {
            // Rows are spaced evenly from top to bottom, and Math.max avoids dividing by zero when
            // there is one label. For example, 5 labels over a 200 px span are 50 px apart.
            float y = top + (bottom - top) * i / Math.max(1, levels.length - 1);
            // The bottom row gets the border colour and the others the grid colour.
            paint.setColor(i == levels.length - 1 ? theme.getBorderColor() : theme.getGridColor());
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(theme.getTextColor());
            canvas.drawText(levels[i], pad, y + textSize / 3, paint);
        }
        // Column width comes from the number of weekday labels, and each point is placed at the
        // centre of its column, under its label.
        float column = (right - left) / days.length;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < days.length; i++) {
            paint.setColor(i == theme.getTodayIndex() ? theme.getSelectedColor() : theme.getTextColor());
            canvas.drawText(days[i], left + column * (i + 0.5f), getHeight() - pad, paint);
        }
        // Reset because the paint is reused, so the next draw's score labels start at pad again.
        paint.setTextAlign(Paint.Align.LEFT);

        float[] x = new float[values.length];
        float[] y = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            x[i] = left + column * (i + 0.5f);
            // Score 1 lies on the bottom row and the max score on the top row. For example, with
            // max 5, score 3 and a 200 px span, the point is at bottom - 100, the middle row.
            y[i] = bottom - (bottom - top) * (values[i] - 1) / Math.max(1, theme.getMaxScore() - 1);
        }
        paint.setStrokeWidth(2 * density);
        // The shadow applies to the lines only and is cleared before the dots are drawn.
        paint.setShadowLayer(2 * density, 0, density, theme.getShadowColor());
        for (int i = 1; i < values.length; i++) {
            // Segment i runs from day i-1 to day i and is dimmed once its end lies after today.
            // For example, with todayIndex 3, Wednesday to Thursday (i 3) keeps the line colour
            // and Thursday to Friday (i 4) is dimmed.
            paint.setColor(i > theme.getTodayIndex() ? theme.getDimColor() : theme.getLineColor());
            canvas.drawLine(x[i - 1], y[i - 1], x[i], y[i], paint);
        }
        paint.clearShadowLayer();
        for (int i = 0; i < values.length; i++) {
            boolean today = i == theme.getTodayIndex();
            paint.setColor(today ? theme.getHighlightColor() : theme.getAccentColor());
            // Today's dot is larger, with a radius of 4 instead of 3 density units, and uses the
            // highlight colour.
            canvas.drawCircle(x[i], y[i], (today ? 4 : 3) * density, paint);
        }
    }
}
