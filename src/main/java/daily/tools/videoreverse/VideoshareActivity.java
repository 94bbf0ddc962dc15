/*
 * Reads the file path from the "path" extra and starts playback in the VideoView at once. The
 * share button builds an ACTION_SEND intent carrying a file Uri for that same path and wraps it in
 * a chooser.
 */
package daily.tools.videoreverse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the video at the extra "path" and shares it through the system chooser.
 */
public class VideoshareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoshare);
        // Final so the click listener can capture it; the one path feeds both playback and the
        // shared stream.
        final String path = getIntent().getStringExtra("path");
        VideoView video = findViewById(R.id.video);
        video.setVideoPath(path);
        video.start();
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("video/mp4");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(send, "Share video"));
            }
        });
    }
}
