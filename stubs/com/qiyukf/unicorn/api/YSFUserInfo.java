// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves.
package com.qiyukf.unicorn.api;

/** The user a chat is for: an id and a JSON array of labelled entries. */
public class YSFUserInfo {

    public String userId;
    public String data;
}
