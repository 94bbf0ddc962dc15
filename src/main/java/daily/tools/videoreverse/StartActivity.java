/*
 * On a fresh start it shows a status text and asks the system for a video with ACTION_GET_CONTENT.
 * The result arrives in onActivityResult, which either finishes with a toast or hands the picked
 * Uri to ReverseTask. The task copies the picked content to cacheDir/input and runs the ffmpeg
 * binary installed in the cache, writing to a file named with a timestamp. The input copy is
 * deleted whatever happens. onPostExecute then opens the share screen with the output path or
 * shows a failure toast, and the activity finishes either way.
 */
package daily.tools.videoreverse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;

/**
 * Reverses the first 15 seconds of a picked video with the cached ffmpeg into VideoReverse on
 * external storage, then opens VideoshareActivity on the new file.
 */
public class StartActivity extends Activity {
    private static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setText("Reversing the video...");
        setContentView(status);
        // Only on a fresh start: after the activity is recreated the pick is already pending, and
        // asking again would stack a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("video/*");
            startActivityForResult(pick, PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_VIDEO) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            Toast.makeText(this, "No video selected", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        new ReverseTask().execute(data.getData());
    }

    class ReverseTask extends AsyncTask<Uri, Void, File> {
        @Override
        protected File doInBackground(Uri... uris) {
            File input = new File(getCacheDir(), "input");
            File folder = new File(Environment.getExternalStorageDirectory(), "VideoReverse");
            folder.mkdirs();
            // The millisecond timestamp gives each run its own file name, so outputs from earlier
            // runs are not overwritten.
            File output = new File(folder, "reverse_" + System.currentTimeMillis() + ".mp4");
            try (InputStream in = getContentResolver().openInputStream(uris[0])) {
                SetupHelper.copy(in, input);
                // -y overwrites without asking, -t 15 caps the output at 15 seconds, and reverse
                // and areverse flip the video and audio frames. Output goes to ffmpeg.log with
                // stderr merged into it, so no unread pipe can fill up and stall the process.
                Process ffmpeg = new ProcessBuilder(new File(getCacheDir(), "ffmpeg").getPath(),
                        "-y", "-i", input.getPath(), "-t", "15", "-vf", "reverse", "-af", "areverse",
                        output.getPath())
                        .redirectErrorStream(true)
                        .redirectOutput(new File(getCacheDir(), "ffmpeg.log"))
                        .start();
                // Only a zero exit code counts as success; any other code falls through to the
                // deletes below.
                if (ffmpeg.waitFor() == 0) {
                    return output;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                input.delete();
            }
            // Reached only on failure: it removes any partial output, so the VideoReverse folder
            // keeps only finished files.
            output.delete();
            return null;
        }

        @Override
        protected void onPostExecute(File output) {
            if (output == null) {
                Toast.makeText(StartActivity.this, "Could not reverse it: pick an mp4, avi or 3gp video",
                        Toast.LENGTH_LONG).show();
            } else {
                Intent share = new Intent(StartActivity.this, VideoshareActivity.class);
                share.putExtra("path", output.getAbsolutePath());
                startActivity(share);
            }
            // Runs on both paths, so this screen never stays behind the share screen or on a bare
            // status text.
            finish();
        }
    }
}
