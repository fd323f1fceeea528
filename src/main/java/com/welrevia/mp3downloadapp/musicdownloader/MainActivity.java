/*
 * Main screen hosting the bottom-navigation fragments. It reads the ad network and download flag
 * saved by SplashActivity, shows a banner for that network, and holds the current song's details
 * and the last search query behind getters. openPlayer and openSearch store their arguments before
 * navigating, so the destination sees the new values. Playback goes through PlayerService, which
 * startPlayback starts and binds; the binding is dropped in onStop and restored in onStart. A
 * local broadcast receiver logs play-state changes only while the activity is resumed. The
 * activity also handles the storage permission, the options-menu dialogs and a saved point count.
 */
package com.welrevia.mp3downloadapp.musicdownloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.safedk.android.utils.Logger;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.welrevia.mp3downloadapp.musicdownloader.services.PlayerService;

import java.net.CookieHandler;
import java.net.CookieManager;

import callbacks.AdCallback;
import adnetworks.AdmobAd;
import adnetworks.FanAd;

import storage.PrefsStore;

public class MainActivity extends AppCompatActivity {

    /**
     * Read from prefs in onCreate. showAds picks the banner network from it, and only "fan" and
     * "admob" show a banner.
     */
    public String adsName;
    /**
     * Created in onCreate. The getters that read prefs, such as getSoundcloudId and buildFeedUrl,
     * need it to be set first.
     */
    PrefsStore prefs;
    FrameLayout adsContainer;
    /**
     * Set when the service connects and kept after a disconnect or unbind. onStart treats a
     * non-null value as the sign that playback bound the service before.
     */
    PlayerService playerService;
    /**
     * True only from onServiceConnected until onServiceDisconnected or onStop. pausePlayer checks
     * it before touching playerService.
     */
    boolean serviceBound = false;
    /**
     * These are placeholders until openPlayer supplies a song. songPath, songImage and
     * requestUrl stay null until then.
     */
    private String songTitle = "Song Title", songPath, songInfo = "Song Info", songImage, requestUrl;
    /**
     * Kept as strings: duration "400000", love count "100", size "0".
     */
    private String songDuration = "400000", loveCount = "100", songSize = "0";
    /**
     * Read from prefs in onCreate and only exposed through getAllowDownload here.
     */
    public String allowDownload;
    /**
     * Set by openSearch and used as the start of buildFeedUrl's result.
     */
    private String searchQuery;
    private AppBarConfiguration appBarConfiguration;
    /**
     * Built at field initialization with this activity, before onCreate runs. onBackPressed shows
     * an ad from it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    // Shows the banner of the configured ad network
    private void showAds() {
        // A switch on a String with no default, so any name other than fan or admob shows no
        // banner. Each call creates a new network object that puts its banner into adsContainer,
        // so the container must already be found.
        switch (adsName) {
            case "fan":
                FanAd fanAd = new FanAd();
                fanAd.showBanner(this, adsContainer);
                break;
            case "admob":
                AdmobAd admobAd = new AdmobAd();
                admobAd.showBanner(this, adsContainer);
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, the same permission that requestStoragePermission asks
     * for.
     */
    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // Shows the ad, then continues with the default back handling, which may finish the
        // activity.
        startAppAd.showAd();
        super.onBackPressed();
    }

    private void showDisclaimer() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Disclaimer");
        alertDialog.setMessage(Html.fromHtml("<html>This is an unofficial apps free for Download.<br/><br/>This apps and its content are not officially endorsed or produced by, " +
                "nor associated with or affiliated with the music artist(s)or any associated entities of the artist(s), such as management or " +
                "record label.<br/><br/>All trademarks and copyrights are property of their respective owners. This application has ads that " +
                "comply with Google Play Policy and Please support the artists and their companies.</html>"));

        // The Ok button only closes the dialog.
        alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.create().show();
    }

    /**
     * Only writes the state to the log. playingReceiver calls it for each broadcast.
     */
    public static void updatePlayingState(boolean isPlaying) {
        if (isPlaying) {
            Log.d("playing", "true");
        } else {
            Log.d("playing", "false");
        }
    }

    private void showPrivacyPolicy() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Privacy Policy");
        alertDialog.setMessage(Html.fromHtml("<html><MainActivity>1.</MainActivity> Our policy is not to collect or store any personal information about the users of our " +
                "Android Applications.<br/><br/><MainActivity>2.</MainActivity> Our Applications do not collect and send any personal information to us.<br/><br/><MainActivity>3.</MainActivity> Our <u>" +
                "free to use</u> Applications may display <u>admob, by Google</u> banner advertising. Our applications link to the admob advertising service, using their " +
                "application interface. The collection and use of personal data by the admob service is covered by the <u>admob, by Google</u> " +
                "privacy policy. " +
                " Please see their privacy policy (http://www.admob.com/home/privacy). Our " +
                "Applications link with the admob service making use of TRG7690 minimal interface that permits the display of banner " +
                "advertising. Our Applications do not provide any of your personal information to the admob service (MainAdapter.MainConnect. we do not tell admob anything " +
                "about you, to enable them to target advertising based on your profile). Our applications include access permissions (MainAdapter.MainConnect. internet " +
                "access) in order to display the admob advertising.<br/><br/><MainActivity>4.</MainActivity> We have access to limited and anonymous statistical information about the use " +
                "of our Applications from Google Play and admob by Google.<br/><br/><MainActivity>5.</MainActivity> We may store and use for business " +
                "purposes any information that is received by email, etc. We will manage this information in accordance with the ID Data Protection Act and ID law.</html>"));

        alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.create().show();
    }

    private void requestStoragePermission() {
        // When the system says a rationale should be shown, only a toast appears and no request is
        // made. The system dialog comes up only on the other branch. Request code 1 is matched in
        // onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store Music." +
                    " Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    public void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is the Play Store page built from this app's package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        // Goes through startActivityLogged, which ignores a null intent.
        startActivityLogged(this, Intent.createChooser(shareIntent, "Share This App"));
    }

    public void pausePlayer() {
        // This only pauses playback. The binding itself is released in onStop and restored in
        // onStart.
        if (serviceBound) {
            playerService.pausePlayback();
        }
    }

    public String getAdsName() {
        return adsName;
    }

    public String getAllowDownload() {
        return allowDownload;
    }

    public String getSongInfo() {
        return songInfo;
    }

    public String getSongPath() {
        return songPath;
    }

    public String getSongImage() {
        return songImage;
    }

    /**
     * Returns an empty string when no config has stored a soundcloud value.
     */
    public String getSoundcloudId() {
        return prefs.getString("soundcloud", "");
    }

    public String getLoveCount() {
        return loveCount;
    }

    public String getSongDuration() {
        return songDuration;
    }

    public int getPoints() {
        // Reads through the application context, while savePoints writes through this activity.
        // Both open the same private "MY_PREF" file. The default is 5 points.
        SharedPreferences pref = Aplication.getAppContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        return pref.getInt("POINT", 5); // 5 is the default value
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why both window calls
        // come first. The flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StartAppSDK.init(MainActivity.this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_main);
        // The container can only be found once setContentView has inflated the layout.
        adsContainer = findViewById(R.id.ads_container);

        prefs = new PrefsStore(this);
        // These values were written by SplashActivity from the config. adsName falls back to an
        // empty string, which showAds treats as no network.
        adsName = prefs.getString("ads-name", "");
        allowDownload = prefs.getString("allow-download", "");

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_music, R.id.navigation_favorite, R.id.navigation_playing, R.id.navigation_search)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // Installs a process-wide cookie store for java.net HTTP connections. Without a default
        // handler those connections keep no cookies.
        CookieHandler.setDefault(new CookieManager());
        // Runs last, after adsName and adsContainer are both set.
        showAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // search button
        MenuItem searchItem = menu.findItem(R.id.action_searchBtn);
        // The search action's view must be a SearchView from the menu resource, or this cast
        // fails.
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Finds the nav host view from the window root, because this listener has no view
                // of its own to navigate from.
                View rootView = getWindow().getDecorView().getRootView();
                View currentFragment = rootView.findViewById(R.id.nav_host_fragment);

                openSearch(currentFragment, query);
                // Returning true marks the submit as handled, so the SearchView does not start its
                // own search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing changes nothing; only a submit runs a search.
                return true;
            }
        });


        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch opens its dialog or intent. super is still called for every item, handled or
        // not.
        if (item.getItemId() == R.id.shared) {
            shareApp();
        } else if (item.getItemId() == R.id.rated) {
            rateApp();
        } else if (item.getItemId() == R.id.privacy) {
            showPrivacyPolicy();
        } else if (item.getItemId() == R.id.disclaimer) {
            showDisclaimer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so play-state updates arrive only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playingReceiver);
        super.onPause();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Code 1 is the request sent by requestStoragePermission. The pending download is not
        // resumed; the user is asked to tap download again. An empty grantResults, as when the
        // request is cancelled, takes the refusal branch.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Press Button Download Again", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Allow Permission For Download", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(playingReceiver,
                new IntentFilter("changePlayButton"));
    }

    // Bind again when the activity comes back, if playback bound the player service before
    @Override
    protected void onStart() {
        super.onStart();
        if (playerService != null) {
            bindService(new Intent(this, PlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    // Unbind from the player service when the activity stops
    @Override
    protected void onStop() {
        super.onStop();
        // unbindService is called only while bound. playerService keeps its reference so onStart
        // can bind again.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Falls back to the default up handling when the nav controller cannot go up, as on a
        // top-level destination.
        return NavigationUI.navigateUp(navController, appBarConfiguration) ||
                super.onSupportNavigateUp();
    }

    public String getSongSize() {
        return songSize;
    }

    public String getSongTitle() {
        return songTitle;
    }

    /**
     * Builds the query string for the feed request. Example: with searchQuery q, user_id 7,
     * soundcloud c and app_version 2, the result is
     * q&facet=genre&user_id=7&limit=30&offset=0&linked_partitioning=1&client_id=c&app_version=2.
     * The page size is fixed at 30 from offset 0. Before openSearch runs, searchQuery is null, and
     * string concatenation writes it as the text null.
     */
    public String buildFeedUrl() {
        String userId = prefs.getString("user_id", "");
        String clientId = prefs.getString("soundcloud", "");
        String appVersion = prefs.getString("app_version", "");

        return searchQuery + "&facet=genre&user_id=" + userId + "&limit=30&offset=0&linked_partitioning=1&client_id=" +
                clientId + "&app_version=" + appVersion;
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The cast requires PlayerService to return its LocalBinder from onBind.
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) iBinder;
            playerService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service connection is lost, not on unbindService.
            // playerService is kept.
            serviceBound = false;
        }
    };
    private BroadcastReceiver playingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as not playing.
            boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
            updatePlayingState(isPlaying);
        }
    };

    public void runWithStoragePermission(AdCallback callback) {
        // Runs the callback at once when the permission is held. Otherwise it only asks for the
        // permission and drops the callback, so the caller's action runs only on a later call. The
        // callback may be null.
        if (hasStoragePermission()) {
            if (callback != null) callback.onComplete();
        } else {
            requestStoragePermission();
        }
    }

    public void openPlayer(View view, String songPath, String songTitle, String songDuration,
                           String songSize, String loveCount, String songImage, String songInfo, String requestUrl) {
        // All fields are set before navigating, so the getters return this song until the next
        // call.
        this.songPath = songPath;
        this.songTitle = songTitle;
        this.songDuration = songDuration;
        this.songSize = songSize;
        this.loveCount = loveCount;
        this.songImage = songImage;
        this.songInfo = songInfo;
        this.requestUrl = requestUrl;
        Navigation.findNavController(view).navigate(R.id.navigation_playing);
    }

    public void openSearch(View view, String searchQuery) {
        // Stored before navigating so that buildFeedUrl sees the new query.
        this.searchQuery = searchQuery;
        Navigation.findNavController(view).navigate(R.id.navigation_search);
    }

    // Start the player
    public void startPlayback(String url, AdCallback callback) {
        // Starting the service before binding keeps it running after onStop unbinds. PlayerService
        // receives the url extra and this action string.
        Intent intent = new Intent(this, PlayerService.class);
        intent.putExtra("url", url);
        intent.setAction("com.welrevia.mp3downloadapp.musicdownloader.action.startforeground");
        startService(intent);

        // bindService connects asynchronously. The callback below therefore runs before
        // onServiceConnected, and serviceBound may still be false at that point.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (callback != null) callback.onComplete();
    }

    public void rateApp() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Rate This App!");
        alertDialog.setMessage("If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!");

        alertDialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens the store app. When no app can handle it, the exception
                // is caught and only logged.
                intent.setData(Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                try {
                    startActivityLogged(MainActivity.this, intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.create().show();
    }

    public void savePoints(int points) {
        // Uses the same MY_PREF file and POINT key that getPoints reads. apply commits to memory
        // at once and writes to disk in the background.
        SharedPreferences pref = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("POINT", points);
        editor.apply();
    }

    // Logs the call, then starts the activity; a null intent is ignored
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
