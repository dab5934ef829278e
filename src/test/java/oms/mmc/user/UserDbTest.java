/*
 * Checks that UserDb.fromCursor gives a person only when the stored blob still matches the
 * fingerprint stored beside it, and null otherwise.
 */
package oms.mmc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.codec.FingerprintUtil;

@RunWith(RobolectricTestRunner.class)
public class UserDbTest {

    /** The person of a stored row with this blob and fingerprint. */
    private static PersonMap read(byte[] data, String fingerprint) {
        // The column names are the ones UserDb reads; moveToFirst puts the cursor on the one row.
        try (MatrixCursor cursor = new MatrixCursor(new String[]{"person_id", "data", "data_fp"})) {
            cursor.addRow(new Object[]{"p1", data, fingerprint});
            cursor.moveToFirst();
            return UserDb.fromCursor(cursor);
        }
    }

    @Test
    public void aPersonIsReadOnlyWhenItsBlobMatchesTheStoredFingerprint() throws IOException {
        PersonMap person = new PersonMap();
        person.put("name", "amy");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(person);
        }
        byte[] blob = bytes.toByteArray();
        // The fingerprint is taken from the same bytes that go in the data column.
        String fingerprint = FingerprintUtil.fingerprint(blob);

        assertEquals("amy", read(blob, fingerprint).get("name"));

        byte[] tampered = blob.clone();
        // Flipping one bit of the second-last byte changes the blob, so the old fingerprint no
        // longer fits.
        tampered[tampered.length - 2] ^= 1;
        assertNull(read(tampered, fingerprint));
        // A row with no fingerprint is not read either.
        assertNull(read(blob, null));
    }
}
