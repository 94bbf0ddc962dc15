/*
 * Shows every entry in the VideoReverse folder on external storage as a grid of video thumbnails,
 * with a banner ad above it. onCreate fills two path lists in the same order. The adapter's list
 * draws the cells, and the activity's own list answers taps. Because of that shared order, a
 * tapped grid position maps to the same file path, which is sent as the "path" extra to
 * VideoshareActivity.
 */
package daily.tools.videoreverse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class AlbumVideo extends Activity {
    ImageAdapter adapter;
    ArrayList<String> paths = new ArrayList<String>();
    GridView gridView;
    ImageView imageView;
    private  AdView adView;
    /**
     * Backs the grid with its own path list; getCount follows that list's size, so a path must be
     * added here to get a cell.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        ArrayList<String> paths = new ArrayList<String>();
        /**
         * Inflates from the outer activity's application context, not from the context handed to
         * the constructor.
         */
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        public ImageAdapter(Context applicationContext) {
            this.context = applicationContext;
        }
        void addPath(String p){
            paths.add(p);
        }
        @Override
        public int getCount() {
            return paths.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell brings its ViewHolder in the tag; only a freshly inflated cell
            // creates a holder and stores it there.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.gridlayout,parent,false);
                holder = new ViewHolder(convertView);
                convertView .setTag(holder);}else{holder = (ViewHolder) convertView.getTag();}
            // The thumbnail is decoded from the file again on every call, recycled cells included.
            // A path that is not a readable video gives a null bitmap, which leaves the cell
            // blank.
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(paths.get(position), MediaStore.Video.Thumbnails.MINI_KIND);
            holder.thumbnail.setImageBitmap(bm);
            return convertView;
        }
        class ViewHolder{
            ImageView thumbnail;

            public ViewHolder(View view) {
                thumbnail = view.findViewById(R.id.gallery_item);
            }}}

    @Override
    public void onDestroy() {
        // Releases the ad view before the superclass teardown, skipping it when no ad view was
        // found.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumvideo);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        gridView = findViewById(R.id.grid);
        imageView = findViewById(R.id.image);
        adapter = new ImageAdapter(AlbumVideo.this);
        // Example: with a storage root of /storage/emulated/0 this reads
        // /storage/emulated/0/VideoReverse/. listFiles gives null when the folder is missing or
        // unreadable; then no adapter is set and the grid stays empty. Subfolders are listed like
        // files.
        String path = Environment.getExternalStorageDirectory().getPath() + "/VideoReverse/";
        File f = new File(path);
        File[] files = f.listFiles();
        if (files != null) {
            for (File inFile : files) {
                adapter.addPath(inFile.getAbsolutePath());
                // Kept in step with the adapter's list, so index N in either list names the same
                // file.
                paths.add(inFile.getAbsolutePath());
            }
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(),VideoshareActivity.class);
                i.putExtra("path", paths.get(position));
                startActivity(i);
            }
        });
    }
}
