/*
 * Robolectric tests that run StartActivity end to end, using ffmpeg and ffprobe programs found on
 * the host's PATH. start launches MainActivity first so the cached ffmpeg is installed, then
 * launches StartActivity. pick answers StartActivity's pick request with a file or a cancel, then
 * idles the looper so ReverseTask's result is handled. run executes a command, discards its stderr
 * and returns its stdout.
 */
package daily.tools.videoreverse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Environment;
import android.os.Looper;

import java.io.*;
import java.nio.file.*;

import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "VideoReverse");

    @Before
    public void runTasksInPlace() {
        // With the inline executor, ReverseTask's doInBackground, ffmpeg run included, completes
        // on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static StartActivity start() {
        Robolectric.buildActivity(MainActivity.class).setup(); // installs the cached ffmpeg
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static void pick(StartActivity screen, int result, File picked) {
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("video/*", ask.getType());
        // A cancelled pick sends no data intent, matching the data == null branch in
        // onActivityResult.
        shadowOf(screen).receiveResult(ask, result, picked == null ? null : new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = process.getInputStream().readAllBytes();
        // Asserting a zero exit code makes a failing helper command fail the test here rather than
        // in a later check.
        assertEquals(0, process.waitFor());
        // ISO-8859-1 maps each byte to one char of the same value, so charAt reads raw pixel
        // bytes.
        return new String(out, "ISO-8859-1");
    }

    @Test
    public void pickedVideoBecomesAReversedFifteenSecondMp4AndTheShareScreenOpens() throws Exception {
        // Brightness rises with time, so a reversed copy starts bright.
        File video = new File(tmp.getRoot(), "in.mp4");
        // A 20-second clip at 10 frames per second with a sine tone; being longer than 15 seconds
        // makes the -t cut show up in the output's duration.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=s=64x48:r=10:d=20,geq=lum='T*12':cb=128:cr=128",
                "-f", "lavfi", "-i", "sine=duration=20", "-shortest", video.getPath());
        StartActivity screen = start();
        pick(screen, Activity.RESULT_OK, video);

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoshareActivity.class.getName(), share.getComponent().getClassName());
        File reversed = new File(share.getStringExtra("path"));
        assertEquals(folder, reversed.getParentFile());
        assertTrue(reversed.getName().endsWith(".mp4"));
        // A duration within 0.2 seconds of 15 shows that the -t limit was applied.
        assertEquals(15.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", reversed.getPath()).trim()), 0.2);
        // Scaling the first output frame down to one grey pixel gives its mean brightness as one
        // byte. The input's brightness rises from 0 toward 240 (12 per second over 20 seconds), so
        // a value above 100 shows the output starts from the later, brighter frames.
        String firstFrame = run("ffmpeg", "-i", reversed.getPath(), "-frames:v", "1", "-vf", "scale=1:1",
                "-pix_fmt", "gray", "-f", "rawvideo", "-");
        assertTrue(firstFrame.charAt(0) > 100);
    }

    @Test
    public void aFileThatIsNoVideoOrACancelledPickTellsTheUserAndOpensNothing() throws Exception {
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "not a video".getBytes());
        StartActivity screen = start();
        pick(screen, Activity.RESULT_OK, text);
        assertEquals("Could not reverse it: pick an mp4, avi or 3gp video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The failed run must leave nothing in the output folder, which shows the partial output
        // was deleted.
        assertEquals(0, folder.list().length);

        StartActivity cancelled = start();
        pick(cancelled, Activity.RESULT_CANCELED, null);
        assertEquals("No video selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        // A cancel finishes the screen without running the task.
        assertTrue(cancelled.isFinishing());
    }
}
