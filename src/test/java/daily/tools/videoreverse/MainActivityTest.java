/*
 * Robolectric tests of MainActivity, launched through its full lifecycle each time. They cover a
 * tip dialog that cannot be cancelled and closes on its neutral button. They check that
 * cacheDir/ffmpeg is installed from the asset, with the "counter" preference deciding when an
 * existing copy is replaced. They also check that two buttons reach their screens only once the
 * posted ad callbacks have run on the idled main looper.
 */
package daily.tools.videoreverse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.preference.*;

import java.io.*;
import java.nio.file.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tipDialogCannotBeCancelledAndProceedDismissesIt() {
        launch();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertFalse(shadowOf(tip).isCancelable());
        tip.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs anything the click posted to the main looper before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
    }

    @Test
    public void ffmpegIsInstalledFromTheAssetAndReplacedOnlyAfterAnOlderCounter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long assetSize;
        try (InputStream asset = app.getAssets().open("ffmpeg")) {
            assetSize = asset.readAllBytes().length;
        }
        File ffmpeg = new File(app.getCacheDir(), "ffmpeg");
        launch();
        assertEquals(assetSize, ffmpeg.length());
        assertTrue(ffmpeg.canExecute());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A 3-byte marker file lets the file length show whether a launch replaced it: with
        // counter 2 the length stays 3, and with counter 0 it returns to the asset's size.
        Files.write(ffmpeg.toPath(), "old".getBytes());
        prefs.edit().putInt("counter", 2).commit();
        launch();
        assertEquals(3, ffmpeg.length());

        prefs.edit().putInt("counter", 0).commit();
        launch();
        assertEquals(assetSize, ffmpeg.length());
    }

    @Test
    public void addVideoAndAlbumOpenTheirScreenAfterEachInterstitial() {
        assertButtonOpens(R.id.btn_add_vid, StartActivity.class);
        assertButtonOpens(R.id.btn_album, AlbumVideo.class);
    }

    private static void assertButtonOpens(int button, Class<?> screen) {
        MainActivity main = launch();
        // Closing the shown ad loads the next one, so the second tap shows an ad too.
        for (int tap = 0; tap < 2; tap++) {
            main.findViewById(button).performClick();
            // Nothing starts on the tap itself; the screen opens only after idling delivers the ad
            // callbacks.
            assertNull(shadowOf(main).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
