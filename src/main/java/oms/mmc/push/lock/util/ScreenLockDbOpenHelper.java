/*
 * Opens the screen lock database through greenDAO's OpenHelper. On any change of schema version it
 * discards all stored rows and rebuilds the tables, so no data survives an upgrade or a downgrade.
 */
package oms.mmc.push.lock.util;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

import oms.mmc.push.lock.gen.DaoMaster;

public class ScreenLockDbOpenHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "h";

    public ScreenLockDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        if (oldVersion == newVersion) {
            Log.i(TAG, "数据库无需升级");

        } else {
            Log.i(TAG, "数据库从" + oldVersion + "升级到 ::: " + newVersion + "版本");

            // Tables are dropped with ifExists true so a missing table does not fail, then
            // onCreate rebuilds the schema with no rows.
            DaoMaster.dropAllTables(db, /* ifExists = */true);
            onCreate(db);
        }
    }
}
