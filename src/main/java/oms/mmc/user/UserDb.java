/*
 * Validates and decodes person records read from the user content provider. fromCursor reads the
 * serialized "data" blob and its stored "data_fp" fingerprint, recomputes the fingerprint through
 * fingerprint(), and passes the bytes to deserialize only when the two match. The static block
 * registers the person and record URI patterns with codes 0 to 5 and builds the column maps. Every
 * failure, whether a fingerprint mismatch, an I/O error or a wrong object type, is logged and
 * comes back as a null PersonMap rather than an exception.
 */
package oms.mmc.user;

import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

import oms.mmc.codec.FingerprintUtil;
import oms.mmc.util.DebugLog;
import oms.mmc.util.UdidUtil;

public class UserDb {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final Uri personUri = Uri.parse("content://oms.mmc.database.user.provider/person");
    public static final Uri recordUri = Uri.parse("content://oms.mmc.database.user.provider/record");
    /**
     * Each person column name maps to itself.
     */
    private static final HashMap<String, String> personColumns;
    /**
     * Holds the three record columns plus every person column, copied in by putAll, so a record
     * query can also project person fields.
     */
    private static final HashMap<String, String> recordColumns;
    private static UserDb instance;

    static {
        uriMatcher.addURI("oms.mmc.database.user.provider", "person", 0);
        uriMatcher.addURI("oms.mmc.database.user.provider", "person/*", 1);
        uriMatcher.addURI("oms.mmc.database.user.provider", "person/male", 2);
        uriMatcher.addURI("oms.mmc.database.user.provider", "person/female", 3);
        uriMatcher.addURI("oms.mmc.database.user.provider", "record", 4);
        uriMatcher.addURI("oms.mmc.database.user.provider", "record/*", 5);
        personColumns = new HashMap();
        personColumns.put("person_id", "person_id");
        personColumns.put("data", "data");
        personColumns.put("date", "date");
        personColumns.put("data_fp", "data_fp");
        personColumns.put("version", "version");
        personColumns.put("name", "name");
        personColumns.put("type", "type");
        personColumns.put("gender", "gender");
        personColumns.put("appid", "appid");
        personColumns.put("person_ut", "person_ut");
        personColumns.put("person_ct", "person_ct");
        recordColumns = new HashMap();
        recordColumns.put("record_id", "record_id");
        recordColumns.put("record_ut", "record_ut");
        recordColumns.put("record_ct", "record_ct");
        recordColumns.putAll(personColumns);
        instance = null;
    }

    public UserDb() {
    }

    /**
     * Returns FingerprintUtil's fingerprint of the bytes, or null after logging when it throws
     * IOException; fromCursor treats that null as a failed check.
     */
    public static String fingerprint(byte[] byteArray) {
        try {
            // keeps the IOException handler legal whatever the callee declares
            if (false) {
                throw (IOException) null;
            }
            return FingerprintUtil.fingerprint(byteArray);
        } catch (IOException e) {
            DebugLog.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The cursor must already sit on a row that has both a "data" and a "data_fp" column; nothing
     * is deserialized unless the stored and recomputed fingerprints agree.
     */
    public static PersonMap fromCursor(Cursor cursor) {
        byte[] byteArray = cursor.getBlob(cursor.getColumnIndex("data"));
        String column_data_fp = cursor.getString(cursor.getColumnIndex("data_fp"));
        String data_fp = fingerprint(byteArray);
        // A null computed fingerprint can never pass, since equals(null) is false, so bytes whose
        // fingerprint could not be computed are never deserialized.
        if (!UdidUtil.isEmpty(column_data_fp) && !UdidUtil.isEmpty(data_fp) && column_data_fp.equals(data_fp)) {
            return deserialize(byteArray);
        } else {
            DebugLog.warn("\u6570\u636e\u68c0\u9a8c\u5931\u8d25:db data:" + data_fp + "  data:" + column_data_fp);
            return null;
        }
    }

    /**
     * Reads exactly one object with Java serialization; a stored null, an object of another type,
     * or any stream or class-loading error all yield null.
     */
    public static PersonMap deserialize(byte[] dataraw) {
        ByteArrayInputStream bios = new ByteArrayInputStream(dataraw);

        PersonMap person;
        try {
            ObjectInputStream ois = new ObjectInputStream(bios);
            Object personMap = ois.readObject();
            if (personMap == null) {
                person = null;
            } else {
                if (!(personMap instanceof PersonMap)) {
                    return null;
                }
                person = (PersonMap) personMap;
            }

            return person;
        } catch (StreamCorruptedException e) {
            DebugLog.error(e.getMessage(), e);
            return null;
        } catch (IOException e) {
            DebugLog.error(e.getMessage(), e);
            return null;
        } catch (ClassNotFoundException e) {
            DebugLog.error(e.getMessage(), e);
            return null;
        }
    }
}
