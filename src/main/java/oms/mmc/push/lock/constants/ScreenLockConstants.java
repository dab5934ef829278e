/*
 * Holds the string codes that are stored in push records and compared against them: download and
 * display state, jump kind, import source and action code. Each enum keeps its code in a field
 * read by a getter. The static is* helpers compare with the constant first, so a null or unknown
 * code simply gives false.
 */
package oms.mmc.push.lock.constants;

/**
 * 锁屏的一些配置信息
 */
public class ScreenLockConstants {

    /**
     * DownloadStatus 下载的状态 1：下载完成 2:没有下载
     */
    public enum DownloadStatus {
        /**
         * These values and the display-status ones are written to stored rows and matched by
         * query. Changing a code would leave existing rows unmatched.
         */
        Downloaded("1"),
        NoDownload("2");

        DownloadStatus(String status) {
            mDownloadStatus = status;

        }

        private String mDownloadStatus;

        public String getDownloadStatus() {
            return mDownloadStatus;
        }
    }


    /**
     * DisplayStatus 显示的状态1：显示完成 2:没有显示
     */
    public enum DisplayStatus {
        Displayed("1"),
        NoDisplay("2");

        DisplayStatus(String status) {
            mDisplayStatus = status;

        }

        private String mDisplayStatus;

        public String getDisplayStatus() {
            return mDisplayStatus;
        }

        public void setDisplayStatus(String status) {
            mDisplayStatus = status;
        }
    }

    /**
     * 类型 1：url 2：内部
     */
    public enum JumpType {
        UrlAction("1"),
        InnerModuleAction("2");

        JumpType(String type) {
            mType = type;
        }

        private String mType;

        public String getType() {
            return mType;
        }
    }

    /**
     * 导入的类型 1: 推送 2:本地通知
     */
    public enum ImportType {

        Push("1"),
        LocalNotify("2");

        private String mType;

        ImportType(String type) {
            mType = type;
        }

        /**
         * Example: isPushType("1") is true, while isPushType("2") and isPushType(null) are false.
         */
        public static boolean isPushType(String type) {
            return ScreenLockConstants.ImportType.Push.getType().equals(type);
        }

        public static boolean isLocalType(String type) {
            return ScreenLockConstants.ImportType.LocalNotify.getType().equals(type);
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Action 类型
     * 111:打开url
     * 112:打开内部模块
     */
    public enum ActionCode {

        /**
         * These are the action codes that the repository and BaseScreenLockAction branch on. Other
         * codes are rejected at insert.
         */
        OpenUrl("111"),
        OpenInnerModule("112");

        private String mCode;

        ActionCode(String code) {
            mCode = code;
        }

        /**
         * Example: isOpenUrl("111") is true, while "112" is matched by isOpenInnerModule instead.
         */
        public static boolean isOpenUrl(String code) {
            return ScreenLockConstants.ActionCode.OpenUrl.getCode().equals(code);
        }

        public static boolean isOpenInnerModule(String code) {
            return ScreenLockConstants.ActionCode.OpenInnerModule.getCode().equals(code);
        }

        public String getCode() {
            return mCode;
        }
    }

}
