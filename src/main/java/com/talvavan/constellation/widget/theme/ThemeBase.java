/*
 * Base for chart themes: each field is filled once, at construction, by calling its create method,
 * and each getter returns that stored value. Subclasses override the create methods to change
 * labels, score range and colours. Methods not defined here, such as the today index and most
 * colours, must come from a subclass. Because the values are cached, anything a create method
 * computes, like the current weekday, stays fixed for the theme's lifetime.
 */
package com.talvavan.constellation.widget.theme;

import android.graphics.Color;

public abstract class ThemeBase implements ThemeSpec {
    /**
     * These initializers run before any subclass constructor body, so overrides of the create
     * methods must not rely on subclass fields.
     */
    private String[] scoreLabels = createScoreLabels();
    private String[] weekdayLabels = createWeekdayLabels();
    private int maxScore = createMaxScore();
    private int todayIndex = createTodayIndex();
    private int selectedColor = createSelectedColor();
    private int backgroundColor = createBackgroundColor();
    private int accentColor = createAccentColor();
    private int gridColor = createGridColor();
    private int textColor = createTextColor();
    private int highlightColor = createHighlightColor();
    private int lineColor = createLineColor();
    private int dimColor = createDimColor();
    private int borderColor = createBorderColor();
    private int shadowColor = createShadowColor();

    public String[] createScoreLabels() {
        return new String[]{"极好", "不错", "还行", "平平", "不佳"};
    }

    public String[] createWeekdayLabels() {
        // Seven labels ordered Monday to Sunday.
        return new String[]{"一", "二", "三", "四", "五", "六", "日"};
    }

    public int createMaxScore() {
        // Default upper bound of the score scale; LightTheme narrows it to 5.
        return 100;
    }

    public int createTextColor() {
        return Color.parseColor("#5F5F5F");
    }

    public int createLineColor() {
        return Color.parseColor("#B7B7B7");
    }

    public int createDimColor() {
        return Color.parseColor("#B7B7B7");
    }

    @Override
    public String[] getScoreLabels() {
        // Returns the array built at construction itself, so a change a caller makes to it is seen
        // by every later caller.
        return this.scoreLabels;
    }

    @Override
    public String[] getWeekdayLabels() {
        return this.weekdayLabels;
    }

    @Override
    public int getMaxScore() {
        return this.maxScore;
    }

    @Override
    public int getTodayIndex() {
        return this.todayIndex;
    }

    @Override
    public int getSelectedColor() {
        return this.selectedColor;
    }

    @Override
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public int getAccentColor() {
        return this.accentColor;
    }

    @Override
    public int getGridColor() {
        return this.gridColor;
    }

    @Override
    public int getTextColor() {
        return this.textColor;
    }

    @Override
    public int getHighlightColor() {
        return this.highlightColor;
    }

    @Override
    public int getLineColor() {
        return this.lineColor;
    }

    @Override
    public int getDimColor() {
        return this.dimColor;
    }

    @Override
    public int getBorderColor() {
        return this.borderColor;
    }

    @Override
    public int getShadowColor() {
        return this.shadowColor;
    }
}
