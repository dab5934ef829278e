/*
 * Gives the directory for downloaded push images: a pushImage folder under the app cache
 * directory, created on demand, returned as an absolute path. HIDDEN_DIR_NAME is computed once
 * when the class loads, so SystemUtil's app context must be set by then.
 */
package oms.mmc.push.lock.util;

import java.io.File;

public class PushImageDir extends ScreenLockUtilBase {

    /**
     * 以应用包名命名的隐藏目录名
     */
    public static final String HIDDEN_DIR_NAME = "/." + SystemUtil.getAppContext().getPackageName();

    public static String getPushImageDir() {
        //创建一个路径
        File cacheDir = SystemUtil.getAppContext().getCacheDir();
        File file = new File(cacheDir.getAbsolutePath(), "/pushImage/");
        //不存在创建
        if(!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }
}
