/*
 * Holds one source tag as a string, with path-like constants it can be compared against.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;

public class FromModel implements Serializable {

    public final static String FROM_ARTICLE_CONS_HOT = "/article/constellation/hot";
    public final static String FROM_ARTICLE_CONS_NEWS = "/article/constellation/news";
    public final static String FROM_SHOW_GOODS = "/show?goods";
    public final static String FROM_SHOW_ASK = "/show?ask";
    public final static String FROM_GUIDE_TEST = "/guide?test";
    public final static String FROM_GUIDE_REPORT = "/guide?report";

    /**
     * Null until setFrom is called. No check ties it to the constants above.
     */
    private String from;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
