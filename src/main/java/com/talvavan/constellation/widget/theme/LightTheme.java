package com.talvavan.constellation.widget.theme;

import android.graphics.Color;

import java.util.Calendar;

public class LightTheme extends ThemeBase {

    @Override
    public int createBorderColor() {
        return Color.parseColor("#c5c5c5");
    }

    @Override
    public int createShadowColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public String[] createScoreLabels() {
        return new String[]{"极好", "较好", "平平", "欠佳", "不佳"};
    }

    @Override
    public int createMaxScore() {
        return 5;
    }

    @Override
    public int createLineColor() {
        return Color.parseColor("#9f9aff");
    }

    @Override
    public int createDimColor() {
        return Color.parseColor("#e5e5e5");
    }

    /**
     * Calendar.get(DAY_OF_WEEK) runs from 1 for Sunday to 7 for Saturday. Sunday maps to
     * 6 and other days shift down by 2, so Wednesday (4) gives 2. The value is fixed when the
     * theme is built.
     */
    @Override
    public int createTodayIndex() {
        // Monday is index 0, Sunday is index 6
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6 : Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
    }

    @Override
    public int createSelectedColor() {
        return Color.parseColor("#ff6e97");
    }

    @Override
    public int createAccentColor() {
        return Color.parseColor("#a984f0");
    }

    @Override
    public int createBackgroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public int createGridColor() {
        return Color.parseColor("#e5e5e5");
    }

    @Override
    public int createHighlightColor() {
        return Color.parseColor("#ff6e97");
    }
}
