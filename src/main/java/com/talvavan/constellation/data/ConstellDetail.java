/*
 * Gson-mapped fortune details for one period. Short keys map to readable field names for career,
 * health, love and money, lucky items, good and bad dates, and matching signs. The four star
 * fields are ints and the rest are Strings, including healthPercent. The type field has no
 * @SerializedName and takes one of the TYPE_ constants. clone lets one parsed object be copied and
 * given a different type.
 */
package com.talvavan.constellation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConstellDetail implements Serializable, Cloneable {


    private static final long serialVersionUID = -5997784926582236517L;

    /**
     * Field names differ from their keys; for example, careerMoth is filled from sy_xyy. When
     * tracing a key, search by the annotation value.
     */
    @SerializedName("sy_xyy")
    public String careerMoth;
    @SerializedName("sysm")
    public String careerDetail;

    @SerializedName("forbid_do")
    public String notDo;
    @SerializedName("suggestion")
    public String suggestion;
    @SerializedName("lucky_drink")
    public String luckyDrink;
    @SerializedName("lucky_food")
    public String luckyFood;
    @SerializedName("lucky_thing")
    public String luckyThing;

    @SerializedName("jk_zyy")
    public String healthMonth;
    @SerializedName("jksm")
    public String healthDetail;
    /**
     * A String even though it holds a percent; it is not parsed into a number here.
     */
    @SerializedName("jkzs")
    public String healthPercent;
    @SerializedName("jyfs")
    public String releaxWay;
    @SerializedName("better_dress")
    public String betterDress;
    @SerializedName("lucky_color")
    public String luckyColor;
    @SerializedName("lucky_direction")
    public String luncyDirecion;
    @SerializedName("xysz")
    public String luckNumber;
    @SerializedName("lucky_time")
    public String luckyTime;

    /**
     * 每天的好日子和坏日子
     */
    @SerializedName("red_date")
    public String redDate;

    @SerializedName("black_date")
    public String blackDate;

    @SerializedName("gq_xyy")
    public String loveMoth;
    @SerializedName("gqsm")
    public String loveDetail;

    @SerializedName("gzsm")
    public String workDetail;

    @SerializedName("cf_xyy")
    public String moneyMonth;
    @SerializedName("cfsm")
    public String moneyDetail;

    @SerializedName("ztsm")
    public String allDetail;

    /**
     * Read as ints, so a missing key leaves the field at 0.
     */
    @SerializedName("ztxj")
    public int allStar;
    @SerializedName("gqxj")
    public int loveStar;
    @SerializedName("cyxj")
    public int moneyStar;
    @SerializedName("syxj")
    public int workStar;

    /**
     * 速配星座
     */
    @SerializedName("xrxz")
    public String xConstell;
    @SerializedName("grxz")
    public String gConstell;

    public int type;

    public static final int TYPE_STAR = 0;
    public static final int TYPE_DETAIL_TODAY = 1;
    public static final int TYPE_DETAIL_WEEK = 2;
    public static final int TYPE_DETAIL_MONTH = 3;

    /**
     * Every field is a String or an int, so the shallow copy from Object.clone can have its fields
     * changed without touching the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
