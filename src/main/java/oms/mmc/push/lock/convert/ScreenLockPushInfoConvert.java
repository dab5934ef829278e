/*
 * Copies all seventeen push-info fields one to one between the database entity and the model, in
 * both directions, without checks or defaults. Adding a field means adding a line to both methods
 * as well as to the entity, the model and the DAO.
 */
package oms.mmc.push.lock.convert;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;

/**
 * 锁屏推送信息在数据库实体与模型之间的转换
 */
public class ScreenLockPushInfoConvert {

    /**
     * convert gets its model from here, so a subclass overriding this changes the type convert
     * returns while every field is still filled.
     */
    public ScreenLockPushInfoModel newModelInstance() {
        return new ScreenLockPushInfoModel();
    }

    /**
     * Always returns a new entity; a model whose rowId is null yields an entity the DAO treats as
     * keyless, so storing it inserts a new row.
     */
    public ScreenLockPushInfoEntity mapping(ScreenLockPushInfoModel model) {
        ScreenLockPushInfoEntity entity = new ScreenLockPushInfoEntity();
        entity.setRowId(model.getRowId());
        entity.setPushInfoId(model.getPushInfoId());
        entity.setIsOpen(model.getIsOpen());
        entity.setImportType(model.getImportType());
        entity.setType(model.getType());
        entity.setCreateTime(model.getCreateTime());
        entity.setAction(model.getAction());
        entity.setActionContent(model.getActionContent());
        entity.setImageUrl(model.getImageUrl());
        entity.setDownloadStatus(model.getDownloadStatus());
        entity.setDisplayStatus(model.getDisplayStatus());
        entity.setDownloadImageFileParentDirPath(model.getDownloadImageFileParentDirPath());
        entity.setDownloadImageFileName(model.getDownloadImageFileName());
        entity.setStartTime(model.getStartTime());
        entity.setEndTime(model.getEndTime());
        entity.setStartTimeForMillis(model.getStartTimeForMillis());
        entity.setEndTimeForMillis(model.getEndTimeForMillis());
        return entity;
    }

    /**
     * entity must not be null: the first getter call would throw NullPointerException.
     */
    public ScreenLockPushInfoModel convert(ScreenLockPushInfoEntity entity) {
        ScreenLockPushInfoModel model = newModelInstance();
        // rowId is copied as is, so a model converted from a stored row keeps the key it needs for
        // later updates.
        model.setRowId(entity.getRowId());
        model.setPushInfoId(entity.getPushInfoId());
        model.setIsOpen(entity.getIsOpen());
        model.setImportType(entity.getImportType());
        model.setType(entity.getType());
        model.setCreateTime(entity.getCreateTime());
        model.setAction(entity.getAction());
        model.setActionContent(entity.getActionContent());
        model.setImageUrl(entity.getImageUrl());
        model.setDownloadStatus(entity.getDownloadStatus());
        model.setDisplayStatus(entity.getDisplayStatus());
        model.setDownloadImageFileParentDirPath(entity.getDownloadImageFileParentDirPath());
        model.setDownloadImageFileName(entity.getDownloadImageFileName());
        model.setStartTime(entity.getStartTime());
        model.setEndTime(entity.getEndTime());
        model.setStartTimeForMillis(entity.getStartTimeForMillis());
        model.setEndTimeForMillis(entity.getEndTimeForMillis());
        return model;
    }
}
