/*
 * Startup screen that checks for a connection and downloads a JSON array of settings. It saves the
 * ad network name, the soundcloud value and the download flag into PrefsStore for MainActivity. It
 * then either asks the user to install the package the config names, or shows an interstitial and
 * opens MainActivity. Control runs from onCreate through checkNetwork, fetchConfig, the Volley
 * callback, checkRedirectPackage and routeByAdsName to one ad method, whose completion callback
 * starts MainActivity and finishes the splash. Each failure only shows a toast and leaves the
 * splash open.
 */
package com.welrevia.mp3downloadapp.musicdownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.safedk.android.utils.Logger;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.Objects;

import callbacks.AdCallback;
import adnetworks.AdmobAd;
import adnetworks.AdmobInterstitial;
import adnetworks.FanAd;

import storage.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;
    AdmobAd interstitialAd;
    private PrefsStore prefs;
    /**
     * Both fields are filled only by the config response. redirectPackage stays null when the
     * array is empty.
     */
    private String adsName, redirectPackage;
    private RequestQueue requestQueue;

    public void checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active or connected network, only a toast is shown and no request is made.
        // requestQueue stays null and the splash stays on screen.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()){
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        } else{
            fetchConfig();
        }
    }

    private void fetchConfig() {
        // Loading begins here, before the config arrives. showAdmobAd later shows through this
        // same object.
        interstitialAd = new AdmobAd();
        interstitialAd.loadInterstitial(this);
        requestQueue = Volley.newRequestQueue(this);
        // The URL comes from the json_url string resource. The response must be a JSON array whose
        // objects carry ads-name, soundcloud, allow-download and redirect-package keys.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, getString(R.string.json_url), null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Every element overwrites the same prefs keys, so the last one wins.
                            for (int x = 0; x < response.length(); x++) {
                                JSONObject object =  response.getJSONObject(x);
                                adsName = object.getString("ads-name");
                                prefs.putString("ads-name",adsName);

                                String clientId = object.getString("soundcloud");
                                prefs.putString("soundcloud",clientId);

                                String allowDown = object.getString("allow-download");
                                prefs.putString("allow-download",allowDown);

                                // Kept only in the field, not in prefs. checkRedirectPackage
                                // compares it with this app's package.
                                redirectPackage = object.getString("redirect-package");
                            }

                            // An empty array names no package, so there is nothing to route by.
                            if (redirectPackage == null) {
                                showTryAgainLater();
                                return;
                            }
                            checkRedirectPackage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showTryAgainLater();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showTryAgainLater();
            }
        });
        requestQueue.add(arrayRequest);
    }

    // Every way the config can fail (no answer, an empty array, a missing key) ends here
    private void showTryAgainLater() {
        Toast.makeText(this, "Please Try Again Later", Toast.LENGTH_SHORT).show();
    }

    private void checkRedirectPackage() {
        String applicationPackage = getApplicationContext().getPackageName();
        // If the config names this app's own package, routing goes on to the ads. Any other name
        // shows the update dialog, whose button opens that package's store page and finishes the
        // splash.
        if (!redirectPackage.equals(applicationPackage)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Download New Version");
            alertDialog.setMessage("Get on Google Play Apps");

            alertDialog.setPositiveButton("GET NOW", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent updateIntent=new Intent(Intent.ACTION_VIEW);
                    updateIntent.setData(Uri.parse("market://details?id=" +redirectPackage));
                    try {
                        startActivityLogged(SplashActivity.this, updateIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Finishes even when no store app could open the page.
                    finish();
                }
            });
            // A splash that the user already left has no window to show it in.
            if (!isFinishing()) {
                alertDialog.create().show();
            }
        } else{
            routeByAdsName();
        }

    }

    private void showFanAd(){
        FanAd fanAd = new FanAd();
        fanAd.showInterstitial(this, new AdCallback() {
            @Override
            public void onComplete() {
                // MainActivity opens only once the interstitial reports completion.
                Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                startActivityLogged(SplashActivity.this, mainActivity);
                finish();
            }
        });
    }

    private void routeByAdsName(){
        // Only fan and admob lead anywhere. Any other value, an empty one included, leaves the
        // splash open with nothing more happening.
        switch (adsName) {
            case "fan":
                showFanAd();
                break;
            case "admob":
                showAdmobAd();
        }
    }

    private void showAdmobAd(){
        AdmobInterstitial interstitial = new AdmobInterstitial();
        // Waits for this AdmobInterstitial to finish loading, then shows through interstitialAd,
        // the AdmobAd created in fetchConfig. MainActivity opens only from the inner callback.
        interstitial.load(this, new AdCallback() {
            @Override
            public void onComplete() {
                interstitialAd.showInterstitial(SplashActivity.this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                        startActivityLogged(SplashActivity.this, mainActivity);
                        finish();
                    }
                });
            }
        });
    }

    // Logs the call, then starts the activity; a null intent is ignored
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the action bar before the content is set. requireNonNull throws if the theme
        // supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        StartAppSDK.init(SplashActivity.this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar4);
        TextView vCode = findViewById(R.id.version_code);
        vCode.setText(getString(R.string.app_desc));
        // prefs must exist before checkNetwork, since the config callback writes into it.
        prefs = new PrefsStore(this);

        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No queue exists when checkNetwork found no connection.
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers once the activity is gone.
            requestQueue.stop();
        }
    }
}
