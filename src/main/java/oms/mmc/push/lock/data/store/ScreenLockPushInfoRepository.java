/*
 * Stores screen-lock push records in a greenDAO table and moves each through its life: inserted as
 * not downloaded and not displayed, marked downloaded once the image is saved, then picked for
 * display and marked displayed. insertPushInfo derives the jump type and the time window from the
 * action content. getNextPushInfo picks the earliest-starting record whose window covers now, and
 * the mark and update methods change one row found by its push id. Every instance shares the DAO
 * session of the ScreenLockDbManager singleton, and a start or end of -100 ms means that side of
 * the window is open.
 */
package oms.mmc.push.lock.data.store;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.convert.ScreenLockPushInfoConvert;
import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;
import oms.mmc.push.lock.gen.ScreenLockPushInfoEntityDao;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockBroadcasts;
import oms.mmc.push.lock.util.ScreenLockDbManager;

/**
 *
 * 锁屏的PushInfo Repository based on GreenDao.
 */
public class ScreenLockPushInfoRepository {

    private final ScreenLockDbManager dataManager;
    private final ScreenLockPushInfoEntityDao dao;
    private final ScreenLockPushInfoConvert converter;
    /**
     * Parses the start and end strings from the action content, using the device's default time
     * zone.
     */
    private final SimpleDateFormat simpleDateFormat;


    public ScreenLockPushInfoRepository() {
        this.dataManager = ScreenLockDbManager.getInstance();
        this.dao = dataManager.getDaoSession().getScreenLockPushInfoEntityDao();
        this.converter = new ScreenLockPushInfoConvert();
        this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 插入一条推送信息
     *
     * @param isOpenLock    是否允许在界面上显示
     * @param importType    导入类型（推送通知、本地通知）; {@link ScreenLockConstants.ImportType}
     * @param action        动作类型; {@link ScreenLockConstants.ActionCode}
     * @param actionContent 动作类型内容
     * @param imageUrl      需要展示时的图片
     *
     * @return 当前插入的行 id，动作类型不支持时返回 -1
     */
    public long insertPushInfo(boolean isOpenLock, ScreenLockConstants.ImportType importType, String action, String actionContent, String imageUrl) {
        String jumpType = null;
        String startTime = null;
        String endTime = null;
        // The jump type follows the action: 111 gives "1" (url) and 112 gives "2" (inner module).
        // Any other action leaves it null.
        if (ScreenLockConstants.ActionCode.OpenUrl.getCode().equals(action)) {
            jumpType = ScreenLockConstants.JumpType.UrlAction.getType();

            UrlWithScreenLockInfo moduleData = UrlWithScreenLockInfo.parseModuleData(actionContent);
            // Content that cannot be parsed keeps both times null, which later becomes the open
            // -100 window.
            if (moduleData != null) {
                startTime = moduleData.startTime;
                endTime = moduleData.endTime;
            }

        } else if (ScreenLockConstants.ActionCode.OpenInnerModule.getCode().equals(action)) {
            jumpType = ScreenLockConstants.JumpType.InnerModuleAction.getType();
            GoMoudleWithScreenLockInfo moduleData = GoMoudleWithScreenLockInfo.parseModuleData(actionContent);
            if (moduleData != null) {
                startTime = moduleData.startTime;
                endTime = moduleData.endTime;
            }
        }

        if (jumpType == null) {
            return -1L;
        }

        ScreenLockPushInfoModel entityObj = converter.newModelInstance();
        entityObj.setIsOpen(isOpenLock);
        entityObj.setImportType(importType.getType());
        entityObj.setType(jumpType);
        entityObj.setCreateTime(System.currentTimeMillis());
        entityObj.setAction(action);
        entityObj.setActionContent(actionContent);
        entityObj.setImageUrl(imageUrl);
        // New rows start not downloaded and not displayed, so getNextPushInfo ignores them until
        // they are marked downloaded.
        entityObj.setDownloadStatus(ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus());
        entityObj.setDisplayStatus(ScreenLockConstants.DisplayStatus.NoDisplay.getDisplayStatus());
        entityObj.setDownloadImageFileParentDirPath(null);
        entityObj.setDownloadImageFileName(null);
        entityObj.setStartTime(startTime);
        entityObj.setEndTime(endTime);

        // 没有时间时用 -100 表示不限制
        if (!TextUtils.isEmpty(startTime)) {
            try {
                // A string that fails to parse is only logged, and its millis field is not set
                // here.
                Date startDate = simpleDateFormat.parse(startTime);
                entityObj.setStartTimeForMillis(startDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            entityObj.setStartTimeForMillis(-100L);
        }


        if (!TextUtils.isEmpty(endTime)) {
            try {
                Date endDate = simpleDateFormat.parse(endTime);
                entityObj.setEndTimeForMillis(endDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            entityObj.setEndTimeForMillis(-100L);
        }

        // The row id comes back from the insert. The row is then reread, its push id is set to
        // that id as a string, it is written back, and an insert broadcast is sent with the id,
        // image URL and import type. Rows with a non-positive id get no push id and no broadcast.
        long rowId = dao.insert(converter.mapping(entityObj));
        if (rowId > 0) {
            ScreenLockPushInfoEntity entity = dao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.rowId.eq(rowId)).unique();
            entity.setPushInfoId(String.valueOf(rowId));
            dao.updateInTx(entity);
            ScreenLockBroadcasts.sendInsertBroadcast(entity.getPushInfoId(), entity.getImageUrl(), entity.getImportType());
        }
        return rowId;
    }

    /**
     * 查找所有未下载完成的推送信息
     *
     * @return 查找所有未下载完成的推送信息
     */
    public List<ScreenLockPushInfoModel> listNotDownloaded() {

        // Selects rows whose download status is "2" and converts each one to a model. An empty
        // table gives an empty list, not null.
        List<ScreenLockPushInfoEntity> entityList = dao.queryBuilder()
                .where(ScreenLockPushInfoEntityDao.Properties.downloadStatus.eq(ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus()))
                .list();

        List<ScreenLockPushInfoModel> resultList = new ArrayList<>();
        for (ScreenLockPushInfoEntity ev : entityList) {
            ScreenLockPushInfoModel model = converter.convert(ev);
            resultList.add(model);
        }
        return resultList;
    }


    public void prepare(Context appContext) {
    }


    /**
     * 标记为展示完成
     */
    public void markDisplayed(String pushInfoId) {
        // Looks the row up by push id, and unique() expects at most one matching row. An unknown
        // id changes nothing.
        ScreenLockPushInfoEntity entity = dao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.pushInfoId.eq(pushInfoId)).unique();
        if (entity != null) {
            entity.setDisplayStatus(ScreenLockConstants.DisplayStatus.Displayed.getDisplayStatus());
            dao.updateInTx(entity);
        }
    }

    /**
     * 标记为下载已经完成
     */
    public void markDownloaded(String pushInfoId, String downloadFileParentDirPath, String downloadFileName) {
        // Records where the image was saved and sets the status to downloaded, which makes the row
        // eligible for getNextPushInfo. An unknown id is ignored.
        ScreenLockPushInfoEntity entity = dao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.pushInfoId.eq(pushInfoId)).unique();
        if (entity != null) {
            entity.setDownloadImageFileParentDirPath(downloadFileParentDirPath);
            entity.setDownloadImageFileName(downloadFileName);
            entity.setDownloadStatus(ScreenLockConstants.DownloadStatus.Downloaded.getDownloadStatus());
            dao.updateInTx(entity);
        }
    }

    /**
     * Only the status changes here. The saved file path and name stay as they were.
     */
    public void updateDownloadStatus(String pushInfoId, boolean isSuccess) {
        ScreenLockPushInfoEntity entity = dao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.pushInfoId.eq(pushInfoId)).unique();
        if (entity != null) {
            entity.setDownloadStatus(isSuccess ? ScreenLockConstants.DownloadStatus.Downloaded.getDownloadStatus() : ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus());
            dao.updateInTx(entity);
        }
    }

    /**
     * 获取下一条待展示的记录，没有则返回 null
     *
     * @return 开始时间最早且在有效期内的推送信息
     */
    public ScreenLockPushInfoModel getNextPushInfo() {

        // The query narrows the rows to open, downloaded and not yet displayed ones. The choice
        // among them is made below by an ascending sort of start times.
        List<ScreenLockPushInfoEntity> allData = dao.queryBuilder().where(// 已打开锁屏的、下载完成的、未展示的
                ScreenLockPushInfoEntityDao.Properties.isOpen.eq(true),
                ScreenLockPushInfoEntityDao.Properties.downloadStatus.eq(ScreenLockConstants.DownloadStatus.Downloaded.getDownloadStatus()),
                ScreenLockPushInfoEntityDao.Properties.displayStatus.eq(ScreenLockConstants.DisplayStatus.NoDisplay.getDisplayStatus())
        ).orderDesc(ScreenLockPushInfoEntityDao.Properties.startTimeForMillis).list();

        long currentTime = System.currentTimeMillis(); //当前时间
        List<Long> startTimeList = new ArrayList<>(); //数据动态列表
        Map<Long, ScreenLockPushInfoEntity> pushInfoEntityMap = new HashMap<>(); // 数据map

        if (allData != null && allData.size() > 0) {
            for (int i = 0; i < allData.size(); i++) {
                Long startTime = allData.get(i).getStartTimeForMillis(); //开始时间
                Long endTime = allData.get(i).getEndTimeForMillis(); //结束时间
                // A row qualifies when now lies within its window, with -100 leaving that side
                // open. Example: a start of -100 with an end one hour ahead qualifies, but an end
                // already passed does not.
                if ((currentTime >= startTime || startTime == -100) &&
                        (currentTime <= endTime || endTime == -100)) {
                    startTimeList.add(startTime); // 符合时间的数据
                    // Keyed by start time, so qualifying rows with the same start time keep only
                    // the last one put.
                    pushInfoEntityMap.put(startTime, allData.get(i)); //将符合时间的数据放入map
                }
            }
        } else {
            return null;
        }

        if (startTimeList.size() == 0) {
            return null;
        }

        // The ascending sort puts -100 first, so a row with no start time wins over any dated one;
        // otherwise the earliest start wins. Example: starts of -100, 1000 and 500 give -100.
        Collections.sort(startTimeList); // 对列表进行排序

        ScreenLockPushInfoEntity infoEntity = pushInfoEntityMap.get(startTimeList.get(0)); //获取指定时间的数据

        // Only reads. The caller must mark the record displayed, as ScreenLockHelper.popPushInfo
        // does.
        return converter.convert(infoEntity);
    }


    public void deleteLocalInfos() {
        // Removes every local-notify record (import type "2") in one transaction, while push
        // records stay.
        List<ScreenLockPushInfoEntity> localNotifyEntities = this.dao.queryBuilder()
                .where(ScreenLockPushInfoEntityDao.Properties.importType.eq(ScreenLockConstants.ImportType.LocalNotify.getType())).list();
        if (localNotifyEntities != null && localNotifyEntities.size() > 0) {
            this.dao.deleteInTx(localNotifyEntities);
        }
    }
}
