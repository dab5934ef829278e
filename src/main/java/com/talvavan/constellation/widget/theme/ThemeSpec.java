/*
 * Lists every value BrokenLineChart reads while drawing: the score and weekday labels, the max
 * score, today's index and the colours. The chart calls only the get methods; each create method
 * supplies one underlying value, and the chart never calls them itself.
 */
package com.talvavan.constellation.widget.theme;

/**
 * What a chart reads from its theme. The create methods are the ones that each theme must supply
 * itself; ThemeBase computes every value once from them.
 */
public interface ThemeSpec {

    String[] getScoreLabels();

    String[] getWeekdayLabels();

    int getMaxScore();

    /**
     * The chart compares this index with column indexes, and segments after it are dimmed; for
     * example, -1 dims every segment and a value past the last column dims none.
     */
    int getTodayIndex();

    int getSelectedColor();

    int getBackgroundColor();

    int getAccentColor();

    int getGridColor();

    int getTextColor();

    int getHighlightColor();

    int getLineColor();

    int getDimColor();

    int getBorderColor();

    int getShadowColor();

    int createTodayIndex();

    int createSelectedColor();

    int createBackgroundColor();

    int createAccentColor();

    int createGridColor();

    int createHighlightColor();

    int createBorderColor();

    int createShadowColor();
}
