package oms.mmc.push.lock.util;

/**
 * 工具类的基类
 */

public class ScreenLockUtilBase {
}
