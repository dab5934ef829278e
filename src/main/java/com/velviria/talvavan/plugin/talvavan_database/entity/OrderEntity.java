/*
 * Plain holder for one row that OrderEntityDao reads and writes. It does no checks, and every
 * field may be null, including the boxed id and dates.
 */
package com.velviria.talvavan.plugin.talvavan_database.entity;

/**
 * One order in the local order table MMC_ORDER_TABLE (greenDAO entity): the order, the contact it
 * was bought for, what was bought, when, and for which app.
 */
public class OrderEntity {
    /**
     * Boxed, so it can hold null. The no-argument constructor leaves it null, and the full
     * constructor sets whatever it is given.
     */
    private Long id;
    private String orderId;
    private String contactId;
    private String title;
    private String content;
    private String service;
    private String extendInfo;
    /**
     * Boxed like purchaseDate, so an unset date is null rather than 0, and unboxing a null one
     * into a long throws NullPointerException.
     */
    private Long createDate;
    private Long purchaseDate;
    private String appId;
    private String extra;

    /**
     * Leaves every field null, the id included, for filling through the setters.
     */
    public OrderEntity() {
    }

    /**
     * Takes the fields in declaration order. Eight of the eleven are Strings, so swapping two of
     * them, say orderId and contactId, still compiles and stores each value under the other's
     * name.
     */
    public OrderEntity(Long id, String orderId, String contactId, String title, String content, String service, String extendInfo, Long createDate, Long purchaseDate, String appId, String extra) {
        this.id = id;
        this.orderId = orderId;
        this.contactId = contactId;
        this.title = title;
        this.content = content;
        this.service = service;
        this.extendInfo = extendInfo;
        this.createDate = createDate;
        this.purchaseDate = purchaseDate;
        this.appId = appId;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(Long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
