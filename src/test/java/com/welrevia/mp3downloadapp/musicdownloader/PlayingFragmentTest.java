/*
 * Robolectric tests that drive MainActivity's player screen against a LocalServer, which is
 * started before each test and stopped after it. Each test builds a MainActivity through
 * MainActivityTest.main with an ads name and a download flag. Most tests then open track 103
 * through openTrack, which waits until the fragment holds a stream URL. They click views and check
 * the outcome through drawable ids, texts, toasts, the "playing" log tag, the MY_PREF preferences
 * and the shadowed DownloadManager.
 */
package com.welrevia.mp3downloadapp.musicdownloader;

import static com.welrevia.mp3downloadapp.musicdownloader.MainActivityTest.destination;
import static com.welrevia.mp3downloadapp.musicdownloader.MainActivityTest.list;
import static com.welrevia.mp3downloadapp.musicdownloader.MainActivityTest.main;
import static com.welrevia.mp3downloadapp.musicdownloader.MainActivityTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.welrevia.mp3downloadapp.musicdownloader.services.PlayerService;
import com.welrevia.mp3downloadapp.musicdownloader.ui.PlayingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import localserver.LocalServer;
import utils.FavoriteStore;

@RunWith(RobolectricTestRunner.class)
public class PlayingFragmentTest {

    /**
     * The player is opened with REQUEST_URL, but the service and DownloadManager must receive
     * AUDIO_URL, so the tests expect the fragment to resolve the one into the other.
     */
    private static final String REQUEST_URL = "http://localhost:8765/media/103/stream";
    private static final String AUDIO_URL = "http://localhost:8765/audio/103.mp3";
    private final Context app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.server("admob", "yes", "");
    }

    @After
    public void stopServer() {
        // This runs even when a test fails, so a failing test never leaves its server running for
        // the next one.
        server.stop();
    }

    /** Opens the player for a track as the search lists it, and waits for its stream URL. */
    private void openTrack(MainActivity main) throws Exception {
        main.openPlayer(main.findViewById(R.id.nav_host_fragment), "103", "Rock Anthem", "2000", "2500", "64", null,
                "Iron Creek", REQUEST_URL);
        // One idle pass lets the navigation to the player run before the fragment is looked up.
        Screens.idleUntil(() -> true);
        // The player is the primary navigation fragment of the nav host's child manager, not a
        // fragment registered under the nav host's id.
        Fragment player = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // streamUrl is private and filled in later, so it is read by reflection. Waiting until it
        // is non-null means later clicks on play or download have a URL to use.
        Field streamUrl = PlayingFragment.class.getDeclaredField("streamUrl");
        streamUrl.setAccessible(true);
        Screens.idleUntil(() -> {
            try {
                return streamUrl.get(player) != null;
            } catch (IllegalAccessException e) {
                // A BooleanSupplier cannot throw checked exceptions, so this one is wrapped and
                // fails the test.
                throw new AssertionError(e);
            }
        });
    }

    private static int icon(MainActivity main, int id) {
        // getCreatedFromResId gives the resource id the drawable was built from, which lets the
        // tests compare icons with R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean logged(String message) {
        // Only exact messages under the "playing" tag count. The tests wait for "true" after
        // starting playback and for "false" after pausing.
        return ShadowLog.getLogsForTag("playing").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void playStartsServiceThatPlaysStreamAndPauseStopsIt() throws Exception {
        // The shadowed MediaPlayer plays only data sources that have media info registered: here a
        // 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO_URL), new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
        MainActivity main = main("admob", "yes");
        openTrack(main);
        assertEquals("Play Preview\n\nRock Anthem\nIron Creek", text(main, R.id.textView));

        main.findViewById(R.id.image_play).performClick();
        // getNextStartedService removes the intent from the queue, so it is the one sent by the
        // play click.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AUDIO_URL, started.getStringExtra("url"));
        service.onStartCommand(started, 0, 1);
        // The progress bar updates only while looper time passes, so the test waits for both the
        // log entry and a non-zero progress.
        Screens.idleUntil(() -> logged("true") && ((ProgressBar) main.findViewById(R.id.progressBar)).getProgress() > 0);

        assertTrue(logged("true"));
        assertTrue(((ProgressBar) main.findViewById(R.id.progressBar)).getProgress() > 0);
        assertNotNull(main.findViewById(R.id.image_mid).getAnimation());
        assertEquals(R.drawable.ic_pause, icon(main, R.id.image_play));
        assertEquals("Now Playing\n\nRock Anthem\nIron Creek", text(main, R.id.textView));

        // The user leaves the app and comes back before pausing.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Running a full pause, stop, start and resume cycle checks that the fragment still
        // controls the playing service after coming back: the next click must pause it.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        Screens.idleUntil(() -> true);
        main.findViewById(R.id.image_play).performClick();
        Screens.idleUntil(() -> logged("false"));
        assertTrue(logged("false"));
        assertEquals(R.drawable.ic_play, icon(main, R.id.image_play));
    }

    @Test
    public void playingFromBottomNavigationWithoutSongShowsLogo() throws Exception {
        MainActivity main = main("admob", "yes");
        select(main, R.id.navigation_playing);

        assertEquals(View.VISIBLE, main.findViewById(R.id.logo_view).getVisibility());
    }

    @Test
    public void heartSavesFavoriteThatSurvivesRestartAndOpensFromFavoriteScreen() throws Exception {
        MainActivity main = main("admob", "yes");
        openTrack(main);
        main.findViewById(R.id.fave_bt).performClick();
        assertEquals("Favorite Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite, icon(main, R.id.fave_bt));

        // A second activity has to find the favorite through storage, which shows that it
        // persists. Reopened from the favorite list, the track shows an empty artist line.
        MainActivity restarted = main("admob", "yes");
        select(restarted, R.id.navigation_favorite);
        list(restarted, R.id.recycle_favorite, 1).getChildAt(0).performClick();
        Screens.idleUntil(() -> true);

        assertEquals(R.id.navigation_playing, destination(restarted));
        assertEquals("Play Preview\n\nRock Anthem\n", text(restarted, R.id.textView));
        assertEquals(R.drawable.ic_favorite, icon(restarted, R.id.fave_bt));
    }

    @Test
    public void heartRemovesFavoriteAndEmptyFavoriteScreenShowsLogo() throws Exception {
        MainActivity main = main("admob", "yes");
        openTrack(main);
        main.findViewById(R.id.fave_bt).performClick();
        main.findViewById(R.id.fave_bt).performClick();

        assertEquals("Remove Success", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border, icon(main, R.id.fave_bt));
        // Reading FavoriteStore directly shows that the removal was stored, not only that the icon
        // changed.
        assertEquals(0, new FavoriteStore(app).getFavorites().size());
        select(main, R.id.navigation_favorite);
        assertEquals(View.VISIBLE, main.findViewById(R.id.logo_view).getVisibility());
    }

    @Test
    public void musicListsDownloadedMp3sThatOpenAsAlreadyDownloaded() throws Exception {
        // The test creates the Download folder only if it is missing, and `made` records this so
        // cleanup removes only what the test created.
        File download = new File("/storage/emulated/0/Download");
        boolean made = !download.exists() && download.mkdirs();
        File song = new File(download, "Local Song.mp3");
        File note = new File(download, "note.txt");
        try {
            Files.write(song.toPath(), new byte[16]);
            // The text file is there to show that only .mp3 files are listed: the adapter must
            // count exactly 1.
            Files.write(note.toPath(), new byte[4]);
            MainActivity main = main("admob", "yes");
            select(main, R.id.navigation_music);

            View row = list(main, R.id.recyclerView, 1).getChildAt(0);
            assertEquals(View.GONE, main.findViewById(R.id.logo_view).getVisibility());
            assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            assertEquals("Local Song.mp3", ((TextView) row.findViewById(R.id.music_name)).getText().toString());
            row.performClick();
            Screens.idleUntil(() -> true);
            assertEquals("Play Preview\n\nLocal Song.mp3\n", text(main, R.id.textView));

            // The song is already on disk, so the download button gives a toast instead of a
            // request.
            main.findViewById(R.id.get_bt).performClick();
            assertEquals("this song already downloaded", ShadowToast.getTextOfLatestToast());
        } finally {
            song.delete();
            note.delete();
            if (made) {
                download.delete();
                // File.delete does nothing on a folder that is not empty, so these parent folders
                // go only if nothing else is in them.
                download.getParentFile().delete();
                download.getParentFile().getParentFile().delete();
            }
        }
    }

    @Test
    public void downloadButtonShowsOnlyWhenAllowed() throws Exception {
        MainActivity main = main("admob", "no");
        openTrack(main);

        // With the allow-download flag set to "no", the download button stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.get_bt).getVisibility());
    }

    @Test
    public void downloadWithoutPermissionAsksForIt() throws Exception {
        MainActivity main = main("admob", "yes");
        openTrack(main);
        main.findViewById(R.id.get_bt).performClick();

        // The click without permission requests it with request code 1. A grant then asks the user
        // to press again, and a denial asks for the permission.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        main.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Press Button Download Again", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow Permission For Download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesSongIntoDownloadFolderAndSpendsPoint() throws Exception {
        // With the permission already granted, the click goes straight to the DownloadManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main("admob", "yes");
        openTrack(main);
        assertEquals("Download Point : 5", text(main, R.id.text_point));

        main.findViewById(R.id.get_bt).performClick();

        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(AUDIO_URL, shadowOf(request).getUri().toString());
        // The file is named after the track title and saved in the Download folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/Rock Anthem.mp3"));
        assertEquals("Download Point : 4", text(main, R.id.text_point));
        // The default of 5 matches the start value, so this passes only if 4 was actually written.
        assertEquals(4, app.getSharedPreferences("MY_PREF", 0).getInt("POINT", 5));
    }

    @Test
    public void noPointsWithAdmobTurnsButtonIntoRewardedAd() throws Exception {
        MainActivity main = main("admob", "yes");
        // Points are set to 0 before the track opens, so the screen starts with the info text and
        // the subscriptions icon.
        main.savePoints(0);
        openTrack(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_info).getVisibility());
        assertEquals(R.drawable.ic_subscriptions_black_24dp, icon(main, R.id.get_bt));

        main.findViewById(R.id.get_bt).performClick();

        // In this setup, one click with no points sets the count back to 5 and restores the
        // download icon.
        assertEquals("Download Point : 5", text(main, R.id.text_point));
        assertEquals(R.drawable.ic_file_download_black_24dp, icon(main, R.id.get_bt));
        assertEquals(5, app.getSharedPreferences("MY_PREF", 0).getInt("POINT", 0));
    }

    @Test
    public void lastPointWithFanRefillsToFive() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main("fan", "yes");
        openTrack(main);

        // Five clicks spend all five points and each one makes a request. With "fan", spending the
        // last point refills the count to 5 instead of leaving 0.
        for (int i = 0; i < 5; i++) {
            main.findViewById(R.id.get_bt).performClick();
        }

        assertEquals(5, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
        assertEquals("Download Point : 5", text(main, R.id.text_point));
    }
}
