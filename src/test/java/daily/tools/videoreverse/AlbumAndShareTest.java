/*
 * Robolectric tests for the album and share screens. They create files named like ReverseTask's
 * outputs in the VideoReverse folder, then check that the album grid lists them and that tapping
 * each cell opens VideoshareActivity with that file. They also check that the share screen plays
 * the path and sends it through a chooser. A second case launches the album without creating any
 * files and expects the grid to have no adapter.
 */
package daily.tools.videoreverse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.*;
import android.widget.*;

import java.io.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AlbumAndShareTest {
    @Test
    public void albumListsEveryReversedVideoAndTheTappedOnePlaysAndShares() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoReverse");
        folder.mkdirs();
        File first = new File(folder, "reverse_1.mp4");
        File second = new File(folder, "reverse_2.mp4");
        // Empty files are enough, because the checks look only at names and paths, never at video
        // content.
        first.createNewFile();
        second.createNewFile();
        AlbumVideo album = Robolectric.buildActivity(AlbumVideo.class).setup().get();
        GridView grid = album.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());

        // A set, so the check holds whichever order the grid lists the two files in.
        Set<String> opened = new HashSet<String>();
        Intent open = null;
        for (int position = 0; position < 2; position++) {
            grid.performItemClick(grid.getChildAt(position), position, position);
            open = shadowOf(album).getNextStartedActivity();
            assertEquals(VideoshareActivity.class.getName(), open.getComponent().getClassName());
            opened.add(open.getStringExtra("path"));
        }
        assertEquals(Set.of(first.getAbsolutePath(), second.getAbsolutePath()), opened);

        String path = open.getStringExtra("path");
        VideoshareActivity screen = Robolectric.buildActivity(VideoshareActivity.class, open).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video));
        assertEquals(path, video.getVideoPath());
        // The START state shows that the screen called start() on the view after setting its path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the original ACTION_SEND intent in EXTRA_INTENT, and that intent's
        // stream must be the file Uri of the path being played.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("video/"));
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void noFolderLeavesTheAlbumEmpty() {
        AlbumVideo album = Robolectric.buildActivity(AlbumVideo.class).setup().get();
        assertNull(((GridView) album.findViewById(R.id.grid)).getAdapter());
    }
}
