/*
 * Opens the greenDAO database for screen lock pushes and hands out one shared DaoSession. init
 * must run first: it stores the application context and builds the instance, whose constructor
 * opens a writable database and sets sInitialized. getInstance throws until then, and calling init
 * again opens the database anew and replaces the instance.
 */
package oms.mmc.push.lock.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import oms.mmc.push.lock.gen.DaoMaster;
import oms.mmc.push.lock.gen.DaoSession;

public class ScreenLockDbManager {

    private static Context sContext;

    private static volatile ScreenLockDbManager sInstance = null;

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private static boolean sInitialized = false;

    private ScreenLockDbManager() {
        // Reads sContext, so the constructor works only after init has stored it. The database
        // name is fixed, and every instance opens the same file.
        ScreenLockDbOpenHelper openHelper = new ScreenLockDbOpenHelper(sContext, "mmc_push_screen_lock_dao");
        SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();
        daoMaster = new DaoMaster(writableDatabase);
        daoSession = daoMaster.newSession();
        sInitialized = true;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new RuntimeException("init方法传入的context不能为空");
        }
        sContext = context.getApplicationContext();
        sInstance = new ScreenLockDbManager();
    }

    public static ScreenLockDbManager getInstance() {
        // The flag is checked before the null test, so the synchronized creation below runs only
        // if the flag is already set while the instance is null.
        if (!sInitialized) {
            throw new RuntimeException("请先调用init方法进行初始化");
        }
        if (sInstance == null) {
            synchronized (ScreenLockDbManager.class) {
                if (sInstance == null) {
                    sInstance = new ScreenLockDbManager();
                }
            }
        }
        return sInstance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
