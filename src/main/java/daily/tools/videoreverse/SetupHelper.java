package daily.tools.videoreverse;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the app's ffmpeg program: the asset "ffmpeg" is copied to cacheDir/ffmpeg and made
 * executable, only when that file is absent.
 */
public class SetupHelper {
    public void init(Context context) {
        File ffmpeg = new File(context.getCacheDir(), "ffmpeg");
        if (ffmpeg.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open("ffmpeg")) {
            copy(in, ffmpeg);
        } catch (IOException e) {
            e.printStackTrace();
            ffmpeg.delete();
            return;
        }
        ffmpeg.setExecutable(true);
    }

    /** Writes the whole stream to the file, replacing what it held. */
    public static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
