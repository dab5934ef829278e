/*
 * Carries one screen-lock push record outside the database layer, field for field the same as
 * ScreenLockPushInfoEntity but without greenDAO annotations. ScreenLockPushInfoConvert copies
 * every field in both directions, so the two classes must keep the same fields.
 */
package oms.mmc.push.lock.model;

/**
 * 一条锁屏推送信息
 */
public class ScreenLockPushInfoModel {

    /**
     * Null for a record that has not been stored yet; converting such a model and saving it
     * creates a new row.
     */
    private Long rowId;
    private String pushInfoId;
    /**
     * Defaults to false and is stored as 0 unless set.
     */
    private boolean isOpen;
    private String importType;
    private String type;
    /**
     * A primitive default of 0 is what reaches the NOT NULL column when it is never set.
     */
    private long createTime;
    private String action;
    private String actionContent;
    private String imageUrl;
    private String downloadStatus;
    private String displayStatus;
    private String downloadImageFileParentDirPath;
    private String downloadImageFileName;
    /**
     * Text form kept apart from startTimeForMillis; nothing in this class keeps the two
     * consistent.
     */
    private String startTime;
    private String endTime;
    /**
     * Defaults to 0, which is stored as is in its NOT NULL column.
     */
    private long startTimeForMillis;
    /**
     * Like startTimeForMillis, it is independent of the text endTime.
     */
    private long endTimeForMillis;

    public Long getRowId() {
        return rowId;
    }

    /**
     * Setting an existing row id here makes a later save of the converted entity update that row.
     */
    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getPushInfoId() {
        return pushInfoId;
    }

    public void setPushInfoId(String pushInfoId) {
        this.pushInfoId = pushInfoId;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    public String getDownloadImageFileParentDirPath() {
        return downloadImageFileParentDirPath;
    }

    public void setDownloadImageFileParentDirPath(String downloadImageFileParentDirPath) {
        this.downloadImageFileParentDirPath = downloadImageFileParentDirPath;
    }

    public String getDownloadImageFileName() {
        return downloadImageFileName;
    }

    public void setDownloadImageFileName(String downloadImageFileName) {
        this.downloadImageFileName = downloadImageFileName;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Stored unchanged, with no format check.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getStartTimeForMillis() {
        return startTimeForMillis;
    }

    public void setStartTimeForMillis(long startTimeForMillis) {
        this.startTimeForMillis = startTimeForMillis;
    }

    public long getEndTimeForMillis() {
        return endTimeForMillis;
    }

    public void setEndTimeForMillis(long endTimeForMillis) {
        this.endTimeForMillis = endTimeForMillis;
    }
}
