/*
 * Home screen with two buttons: one opens StartActivity, the other opens AlbumVideo. When an
 * interstitial is ready, navigation waits until the user closes it. Both buttons share one
 * interstitial field, which is rebuilt after each close. onCreate also deletes a cached file named
 * ffmpeg when the stored preference counter is below currentCounter, then calls setupHelper.init,
 * shows a non-cancelable tip dialog, and, when online, takes the AppItem list filled elsewhere.
 */
package daily.tools.videoreverse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity {
    private SetupHelper setupHelper;
    Button addButton;
    String message = "";
    private Context appContext;
    Handler handler = new Handler();
    private  Button albumButton;
    private  InterstitialAd interstitialAd;
    /**
     * The value written under "counter" after the cache is cleared; raising it makes the next
     * launch delete the cached ffmpeg file once more.
     */
    private  int currentCounter = 1;
    private  int minCounter = 1;

    /**
     * Builds a new InterstitialAd on every call. Closing an ad shown under this listener loads the
     * next one. The button handlers replace this listener before they show an ad, and theirs load
     * the next one too.
     */
    private  void loadInterstitial(){
        // Replacing the field means both button handlers always check and show the newest ad
        // object.
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
                super.onAdClosed();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        loadInterstitial();
        appContext = this;

        this.setupHelper = new SetupHelper();

        // Any exception from the cache check is swallowed, so start-up still reaches
        // setupHelper.init, which runs after the stale file is gone.
        try {
            resetOnVersionChange();
        } catch (Exception e) {
        }

        this.setupHelper.init(this.appContext);

        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        this.addButton = findViewById(R.id.btn_add_vid);
        albumButton = findViewById(R.id.btn_album);

        this.addButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {


                // If no ad has loaded, StartActivity opens at once. Otherwise this listener
                // replaces the one from loadInterstitial, so it must itself both navigate and
                // request the next ad after the close.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(MainActivity.this,StartActivity.class));
                            loadInterstitial();
                        }
                    });interstitialAd.show();}else {startActivity(new Intent(MainActivity.this, StartActivity.class));}


            }

        });

        // Not cancelable, so only the Proceed button, handled by TipDialogListener with this
        // activity, dismisses it; it appears on every onCreate.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.drawable.tips);
        alertDialogBuilder.setTitle("*Tip");
        alertDialogBuilder.setMessage("This app trims and reverses only first 15 seconds of selected mp4,avi or 3gp video.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNeutralButton("Proceed",new TipDialogListener(this));
        alertDialogBuilder.show();
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the add button, with AlbumVideo as the target.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(MainActivity.this,AlbumVideo.class));
                            loadInterstitial();
                        }
                    });interstitialAd.show();}else {
                    startActivity(new Intent(MainActivity.this,AlbumVideo.class));
                }
            }
        });
        // Offline, the field keeps its own empty list instead of the one AppItem.getAppList
        // returns, which Selectivity's fetch appends to.
        if (isNetworkAvailable()) {
            apps = AppItem.getAppList();
        }

    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only for an active network that is connected; no active network at all gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    int screenHeight;
    int screenWidth;
    ArrayList<AppItem> apps = new ArrayList<AppItem>();

    // Deletes the cached ffmpeg file when the stored counter is older than the current one
    private void resetOnVersionChange() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int lastCounter = prefs.getInt("counter", 0);
        // Example: on first run nothing is stored, so lastCounter is 0 and currentCounter 1. The
        // file is deleted and 1 is saved, and later launches read 1 and skip this. A stored value
        // above currentCounter is left untouched. commit writes synchronously.
        if (lastCounter != currentCounter) {
            if (lastCounter < currentCounter) {
                File ffmpegFile = new File(appContext.getCacheDir(), "ffmpeg");
                if (ffmpegFile.exists()) {
                    ffmpegFile.delete();
                }
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("counter", currentCounter);
                edit.commit();
            }
        }
    }

}
