/*
 * Checks the update prompt that MainActivity shows. The main looper is run six seconds past
 * opening so the delayed check fires, and the StandIn server's newer version is then offered in
 * UpdateDialog. The first case follows the update button through the install permission in
 * settings to an install intent for the downloaded apk; the second sets the app's version equal to
 * the offered one and expects no dialog.
 */
package oms.mmc.version.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.talvavan.constellation.MainActivity;
import com.talvavan.constellation.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** MainActivity checks for a newer version (1.1.0 on the stand-in) a few seconds after it opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    private MainActivity openMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted up to six seconds ahead, which covers the delayed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return main;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedForTheInstaller() {
        MainActivity main = openMainScreen();
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("星座城", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        // The release notes arrive as a numbered list of at least two lines.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_message)).getText().toString().contains("\n2. "));

        dialog.findViewById(R.id.tv_update_update).performClick();
        // Without install permission, the button first opens the unknown-sources settings.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The result code is RESULT_CANCELED, yet the install follows, so the page goes by the
        // permission granted above and not by the code.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.talvavan.constellation.fileprovider", install.getData().getAuthority());
        // The download is named after the app title and the offered version.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/星座城1.1.0.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void theSameVersionShowsNothing() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        openMainScreen();
        // Polls until the check has stored false under SP_HAVE_UPDARE; true is the default while
        // it has not.
        StandIn.await(() -> !(Boolean) UpdatePrefs.getValue(app, "SP_HAVE_UPDARE", true));
        // Runs whatever the check posted, so a late dialog would be seen.
        shadowOf(Looper.getMainLooper()).idle();
        // The home tab's first-start sign picker may show; no update dialog does.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
