/*
 * Gson-mapped response holding status and msg, plus an AllCollect content with one ConstellDetail
 * per period.
 */
package com.talvavan.constellation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConstellModel implements Serializable {

    private static final long serialVersionUID = 5147734403155070436L;

    public int status;
    public String msg;
    public AllCollect content;

    public static class AllCollect implements Serializable {

        private static final long serialVersionUID = -6404699523120021705L;
        @SerializedName("today")
        public ConstellDetail today;
        @SerializedName("tomorrow")
        public ConstellDetail tomorrow;
        /**
         * The JSON keys thisWeek, thisMonth and thisYear fill the fields week, month and year. Any
         * absent key leaves its field null.
         */
        @SerializedName("thisWeek")
        public ConstellDetail week;
        @SerializedName("thisMonth")
        public ConstellDetail month;
        @SerializedName("thisYear")
        public ConstellDetail year;
    }
}
