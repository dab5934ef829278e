// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves.
package com.qiyukf.unicorn.api;

import java.util.ArrayList;

/** Where a chat is opened from; the service page shows it. */
public class ConsultSource {

    public final String uri;
    public final String title;
    public final String custom;
    public long faqGroupId;
    public ArrayList<Object> quickEntryList;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
