/*
 * Entry screen that requests write-storage permission and shows a native ad, which hides the
 * banner image once it loads. It also shows a privacy-policy checkbox whose acceptance is saved,
 * and a grid of apps fetched from a server. An AsyncTask runs fetchAppList in the background; it
 * posts the package name, parses "app_list" into AppItem objects, and appends each one both to
 * this activity's apps list and to AppItem.getAppList(). onPostExecute then builds the grid from
 * apps. Back is ignored; goNext opens MainActivity and finishes this screen.
 */
package daily.tools.videoreverse;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selectivity extends Activity {
    Context context;
    CheckBox privacyCheck;
    private static final String TAG = Selectivity.class.getSimpleName();
    private DisplayMetrics metrics;
    boolean adVisible = false;
    ArrayList<AppItem> apps = new ArrayList<AppItem>();
    GridView adGrid;
    String hash = "";
    private boolean permissionRequested = false;
    boolean clickLocked = false;
    ImageView bannerView;
    // Releases the click lock
    private final Runnable unlockClick = new Runnable() {
        @Override
        public void run() {
            clickLocked = false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectivity);
        privacyCheck = findViewById(R.id.chp);
        // Reads the flag the checkbox click saves; once it is set, later launches show the box
        // checked and disabled.
        SharedPreferences sharedPreferences = getSharedPreferences("private preference",MODE_PRIVATE);
        boolean saveData = sharedPreferences.getBoolean("CheckboxData",false);
        if(saveData){
            privacyCheck.setChecked(true);
            privacyCheck.setEnabled(false);
        }
        privacyCheck.setText(Html.fromHtml("<u>Privacy Policy</u>"));
        // One tap opens the policy page in a viewer and records acceptance. setChecked(true) keeps
        // the box checked even though the tap itself toggles it.
        privacyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://apps.example/privacy-policy.html"));
                startActivity(intent);
                privacyCheck.setChecked(true);
                privacyCheck.setClickable(false);
                SharedPreferences.Editor editor = getSharedPreferences("private preference",MODE_PRIVATE).edit();
                editor.putBoolean("CheckboxData",true);
                editor.commit();
            }
        });
        final NativeExpressAdView adsView = findViewById(R.id.adsView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached before loadAd so the load result reaches it. On load, the ad's
        // parent FrameLayout is made visible and the banner image hidden.
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("addddddd","adddddddd");
                ((FrameLayout)adsView.getParent()).setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.INVISIBLE);

            }
        });
        adsView.loadAd(adRequest);
        bannerView = findViewById(R.id.banner);
        context = this;
        hash = getSignatureHash();
        // Requests permission with code 112 when it is not yet granted; the answer arrives in
        // onRequestPermissionsResult.
        setup();

        metrics = new DisplayMetrics();

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        }


        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // Offline, the fetch is skipped and the nointernet view is shown; the app grid never gets
        // an adapter.
        if(isNetworkAvailable()){
            new AppListTask().execute(new String[]{""});
        }else{
            findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
        }
    }

    public void goNext(View v){
        startActivity(new Intent(Selectivity.this,MainActivity.class));
        finish();
    }
    /**
     * Empty override, so Back never leaves this screen; goNext is the way forward.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Takes the MD5 of each signing certificate and Base64-encodes it. With several signatures,
     * only the last one's value is kept. Base64 flag 0 is DEFAULT, which ends the text with a
     * newline that trim removes. On any exception the initial empty value is returned.
     */
    private String getSignatureHash() {
        String signatureHash = "";
        MessageDigest md = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                signatureHash = new String(Base64.encode(md.digest(), 0));
            }
            signatureHash = signatureHash.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatureHash;
    }

    /**
     * Runs on the AsyncTask's background thread and appends to apps without clearing it. The inner
     * catches only log. A failed request or parse leaves response or result null, so the next use
     * throws and the outer catch ends the method. The finally block shuts the connection manager
     * down in every case.
     */
    public void fetchAppList() {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost("http://apps.example/api/main.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("pid", getPackageName()));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpResponse response = null;
            try {
                response = httpclient.execute(httppost);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final String response_str = EntityUtils.toString(response.getEntity());
            Log.w("msg", response_str);
            JSONObject result = null;
            try {
                result = new JSONObject(response_str);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each entry needs app_name, package_name and infinity_icon. A missing key throws
            // JSONException and stops the loop, and entries added before it stay in both lists.
            JSONArray appArray = result.getJSONArray("app_list");
            for (int i = 0; i < appArray.length(); i++) {
                JSONObject appObject = appArray.getJSONObject(i);
                String appName = appObject.getString("app_name");
                String packageName = appObject.getString("package_name");
                String imgUrl = appObject.getString("infinity_icon");
                AppItem app = new AppItem();
                app.setAppName(appName);
                app.setPackageName(packageName);
                app.setIconUrl(imgUrl);
                apps.add(app);
                // The same object also goes into the list AppItem.getAppList returns, which
                // MainActivity reads when online.
                AppItem.getAppList().add(app);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // 112 matches the request in setup. While the permission stays denied, it is requested
            // again each time a result comes back.
            case 112: {
                boolean permissionGranted = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!permissionGranted) {

                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                }
                return;
            }

        }
    }


    private void setup() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionRequested = true;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }
    }



    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Raw AsyncTask: doInBackground runs loadApps off the main thread, then onPostExecute runs
     * showApps on it, so the grid reads apps only after the fetch ends. The String[] cast holds
     * because execute receives a String[], which becomes params itself.
     */
    class AppListTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadApps((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showApps((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * The network is checked again in the background because it may have dropped since
         * onCreate. The method always returns null, so showApps reads apps instead of its
         * argument.
         */
        protected String loadApps(String... params) {
            if (isNetworkAvailable()) {
                fetchAppList();
            }

            return null;
        }

        /**
         * An empty apps list leaves the grid without an adapter; otherwise AppGridAdapter shows
         * the apps in fetch order, matching the click positions.
         */
        protected void showApps(String result) {

            Log.d("adServiceIcon", "adServiceIcon" + apps.size());
            if (apps.size() > 0) {
                Log.d("adServiceIcon", "adServiceIcon" + apps.size());
                AppGridAdapter adapter = new AppGridAdapter(Selectivity.this, apps);
                adGrid = findViewById(R.id.adGrid);
                adGrid.setAdapter(adapter);
                adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps open a store page whenever the list holds an app.
                        if (apps.size() > 0) {
                            try {
                                // The market: URI targets the Play Store app. If no activity
                                // handles it, the same package opens on the Google Play website
                                // instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())));

                            }


                        }
                    }
                });

            }
        }

    }

}
