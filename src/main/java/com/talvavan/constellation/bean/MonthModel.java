/*
 * Bean for one row: an icon, a title, a text value and an integer score.
 */
package com.talvavan.constellation.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 本月运势的 model
 */
public class MonthModel implements Serializable {

    /**
     * score, title and value are public and also have getters and setters, so both ways reach the
     * same field.
     */
    public int score;
    public String title;
    public String value;
    private Drawable leftIc;

    /**
     * Arguments come in the order icon, title, value, score, even though the icon field is
     * declared last.
     */
    public MonthModel(Drawable leftIc,String title, String value, int score) {
        this.leftIc = leftIc;
        this.title = title;
        this.value = value;
        this.score = score;
    }

    public Drawable getLeftIc() {
        return leftIc;
    }

    public void setLeftIc(Drawable leftIc) {
        this.leftIc = leftIc;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
