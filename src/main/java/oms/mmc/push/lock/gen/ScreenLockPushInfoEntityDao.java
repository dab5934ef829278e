/*
 * Maps ScreenLockPushInfoEntity to SQLite. The same column order is used everywhere: a Property's
 * ordinal n is cursor column offset+n in readEntity and bind position n+1 in bindValues, matching
 * the CREATE TABLE order. Changing or inserting a column means updating all four places together.
 * rowId is the key: it is null before insert and is filled from the inserted row's id afterwards.
 * Null strings are stored as NULL and read back as null.
 */
package oms.mmc.push.lock.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;

/**
 * DAO for table "SCREEN_LOCK_PUSH_INFO_ENTITY". The properties keep the lower-camel names that the
 * repository uses.
 */
public class ScreenLockPushInfoEntityDao extends AbstractDao<ScreenLockPushInfoEntity, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "SCREEN_LOCK_PUSH_INFO_ENTITY";

    /**
     * Properties of entity ScreenLockPushInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property with the primary-key flag true, mapped to column _id; it is the Long
         * key of this DAO.
         */
        public final static Property rowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property pushInfoId = new Property(1, String.class, "pushInfoId", false, "PUSH_INFO_ID");
        /**
         * boolean property stored in an INTEGER NOT NULL column.
         */
        public final static Property isOpen = new Property(2, boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property importType = new Property(3, String.class, "importType", false, "IMPORT_TYPE");
        public final static Property type = new Property(4, String.class, "type", false, "TYPE");
        /**
         * long properties map to NOT NULL columns because the entity field can never be null.
         */
        public final static Property createTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property action = new Property(6, String.class, "action", false, "ACTION");
        public final static Property actionContent = new Property(7, String.class, "actionContent", false, "ACTION_CONTENT");
        public final static Property imageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property downloadStatus = new Property(9, String.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property displayStatus = new Property(10, String.class, "displayStatus", false, "DISPLAY_STATUS");
        /**
         * Ordinal 11, so it is bound at position 12 and read at offset+11.
         */
        public final static Property downloadImageFileParentDirPath = new Property(11, String.class, "downloadImageFileParentDirPath", false, "DOWNLOAD_IMAGE_FILE_PARENT_DIR_PATH");
        public final static Property downloadImageFileName = new Property(12, String.class, "downloadImageFileName", false, "DOWNLOAD_IMAGE_FILE_NAME");
        public final static Property startTime = new Property(13, String.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(14, String.class, "endTime", false, "END_TIME");
        public final static Property startTimeForMillis = new Property(15, long.class, "startTimeForMillis", false, "START_TIME_FOR_MILLIS");
        public final static Property endTimeForMillis = new Property(16, long.class, "endTimeForMillis", false, "END_TIME_FOR_MILLIS");
    }

    /**
     * Called from DaoSession with that session's cloned config.
     */
    public ScreenLockPushInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a second call is a no-op; with false it fails when the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SCREEN_LOCK_PUSH_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"PUSH_INFO_ID\" TEXT," + // 1: pushInfoId
                "\"IS_OPEN\" INTEGER NOT NULL ," + // 2: isOpen
                "\"IMPORT_TYPE\" TEXT," + // 3: importType
                "\"TYPE\" TEXT," + // 4: type
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 5: createTime
                "\"ACTION\" TEXT," + // 6: action
                "\"ACTION_CONTENT\" TEXT," + // 7: actionContent
                "\"IMAGE_URL\" TEXT," + // 8: imageUrl
                "\"DOWNLOAD_STATUS\" TEXT," + // 9: downloadStatus
                "\"DISPLAY_STATUS\" TEXT," + // 10: displayStatus
                "\"DOWNLOAD_IMAGE_FILE_PARENT_DIR_PATH\" TEXT," + // 11: downloadImageFileParentDirPath
                "\"DOWNLOAD_IMAGE_FILE_NAME\" TEXT," + // 12: downloadImageFileName
                "\"START_TIME\" TEXT," + // 13: startTime
                "\"END_TIME\" TEXT," + // 14: endTime
                "\"START_TIME_FOR_MILLIS\" INTEGER NOT NULL ," + // 15: startTimeForMillis
                "\"END_TIME_FOR_MILLIS\" INTEGER NOT NULL );"); // 16: endTimeForMillis
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and every stored push row.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCREEN_LOCK_PUSH_INFO_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScreenLockPushInfoEntity entity) {
        // Clearing first matters because bindString and the null rowId skip binding, so those
        // positions must hold NULL and not a value left over from the previous entity.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        // An unbound key is NULL, and SQLite then assigns a new id for an INTEGER PRIMARY KEY on
        // insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        bindString(stmt, 2, entity.getPushInfoId());
        // true becomes 1 and false becomes 0; readEntity treats any non-zero value as true.
        stmt.bindLong(3, entity.getIsOpen() ? 1L : 0L);
        bindString(stmt, 4, entity.getImportType());
        bindString(stmt, 5, entity.getType());
        stmt.bindLong(6, entity.getCreateTime());
        bindString(stmt, 7, entity.getAction());
        bindString(stmt, 8, entity.getActionContent());
        bindString(stmt, 9, entity.getImageUrl());
        bindString(stmt, 10, entity.getDownloadStatus());
        bindString(stmt, 11, entity.getDisplayStatus());
        bindString(stmt, 12, entity.getDownloadImageFileParentDirPath());
        bindString(stmt, 13, entity.getDownloadImageFileName());
        bindString(stmt, 14, entity.getStartTime());
        bindString(stmt, 15, entity.getEndTime());
        // Bind positions are ordinal plus one, e.g. startTimeForMillis has ordinal 15 and is bound
        // at 16.
        stmt.bindLong(16, entity.getStartTimeForMillis());
        stmt.bindLong(17, entity.getEndTimeForMillis());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScreenLockPushInfoEntity entity) {
        // Wraps the raw statement so that both overloads share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Leaves a null value unbound, which after clearBindings means NULL in the column.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the entity's first column; NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScreenLockPushInfoEntity readEntity(Cursor cursor, int offset) {
        ScreenLockPushInfoEntity entity = new ScreenLockPushInfoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScreenLockPushInfoEntity entity, int offset) {
        // offset lets the entity's columns start later in a wider cursor; with offset 3, _id is
        // read from column 3 and IS_OPEN from column 5.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPushInfoId(string(cursor, offset + 1));
        // Any non-zero stored value reads back as true.
        entity.setIsOpen(cursor.getShort(offset + 2) != 0);
        entity.setImportType(string(cursor, offset + 3));
        entity.setType(string(cursor, offset + 4));
        // NOT NULL columns are read directly with no null check.
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setAction(string(cursor, offset + 6));
        entity.setActionContent(string(cursor, offset + 7));
        entity.setImageUrl(string(cursor, offset + 8));
        entity.setDownloadStatus(string(cursor, offset + 9));
        entity.setDisplayStatus(string(cursor, offset + 10));
        entity.setDownloadImageFileParentDirPath(string(cursor, offset + 11));
        entity.setDownloadImageFileName(string(cursor, offset + 12));
        entity.setStartTime(string(cursor, offset + 13));
        entity.setEndTime(string(cursor, offset + 14));
        entity.setStartTimeForMillis(cursor.getLong(offset + 15));
        entity.setEndTimeForMillis(cursor.getLong(offset + 16));
    }

    /**
     * Keeps NULL text as null instead of reading it through getString.
     */
    private static String string(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(ScreenLockPushInfoEntity entity, long rowId) {
        // Writes the new row id into the entity, so later updates and deletes of the same object
        // target that row.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScreenLockPushInfoEntity entity) {
        // A null entity has no key, so this returns null instead of throwing.
        return entity != null ? entity.getRowId() : null;
    }

    @Override
    public boolean hasKey(ScreenLockPushInfoEntity entity) {
        // A non-null rowId means the entity is treated as stored; greenDAO's save then updates
        // instead of inserting.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls to rewrite existing rows by key.
        return true;
    }
}
