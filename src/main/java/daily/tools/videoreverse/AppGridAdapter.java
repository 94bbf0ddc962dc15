/*
 * Binds each AppItem of a list to a grid cell and fills in the app's name and icon. It inflates
 * the app_item layout only when no recycled view is passed in. The ImageView's tag remembers the
 * URL last requested for that view, so binding the same cell again with the same app starts no new
 * download. IconTask downloads and decodes the bitmap on a background thread, then sets it on the
 * view in onPostExecute, which runs on the main thread.
 */
package daily.tools.videoreverse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Promoted-apps grid cells: name, and icon loaded off the main thread. */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so getCount and getView read the list's contents as they are
     * at each call.
     */
    private final ArrayList<AppItem> apps;

    public AppGridAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        }
        AppItem app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.getAppName());
        ImageView icon = convertView.findViewById(R.id.app_icon);
        // GridView binds a cell several times while laying out: fetch its icon only once.
        if (!app.getIconUrl().equals(icon.getTag())) {
            // Tagging before the download starts means a bind that arrives while the download runs
            // finds a match and starts no second task.
            icon.setTag(app.getIconUrl());
            new IconTask(icon).execute(app.getIconUrl());
        }
        return convertView;
    }

    static class IconTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView icon;

        IconTask(ImageView icon) {
            this.icon = icon;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Any failure, from a malformed URL to a network error, is printed and yields null,
            // and onPostExecute passes that null to setImageBitmap.
            try (InputStream in = new URL(urls[0]).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            icon.setImageBitmap(bitmap);
        }
    }
}
