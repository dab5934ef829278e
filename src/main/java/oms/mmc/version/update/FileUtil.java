/*
 * Tells whether a file or directory exists at a path.
 */
package oms.mmc.version.update;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
