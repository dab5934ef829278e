/*
 * Wires greenDAO to the order table. The master registers OrderEntityDao's config at
 * SCHEMA_VERSION. OpenHelper creates the table when the database file is first made, and each
 * session built from the master gets its own copy of that config. newSession(Context) does all of
 * this in one call, opening the file named DB_NAME for writing.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the order database (greenDAO): its schema and the sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;
    public static final String DB_NAME = "talvavan_database.db";

    public static void createAllTables(Database db, boolean ifNotExists) {
        OrderEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(OrderEntityDao.class);
    }

    /** A session on the order database in the app's files. */
    public static DaoSession newSession(Context context) {
        // Each call builds a fresh helper and master on the same file, so a caller that wants one
        // shared session should keep the result.
        return new DaoMaster(new OpenHelper(context, DB_NAME).getWritableDb()).newSession();
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables of the schema in a new database. */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate only runs for a file that has no tables yet.
            createAllTables(db, false);
        }
    }
}
