/*
 * Robolectric tests that launch the app from its launcher intent and follow SplashActivity through
 * its config fetch from LocalServer. The cases are: no network, a failed or empty config, an
 * unknown ads name, a redirect package that differs from the app's own, and the admob and fan
 * paths, which both lead to MainActivity. Results are read from toasts, from the ads name saved in
 * PrefsStore, from the next started activity and from the finishing state.
 */
package com.welrevia.mp3downloadapp.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;
import storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * This matches the app's own package, so a config using it starts no redirect dialog.
     */
    private static final String PACKAGE = "com.welrevia.mp3downloadapp.musicdownloader";
    private LocalServer server;

    @After
    public void stopServer() {
        // Some tests never start a server, so it can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    private String storedAdsName() {
        return new PrefsStore(RuntimeEnvironment.getApplication()).getString("ads-name", null);
    }

    @Test
    public void launcherStartsSplashWithAppDescriptionAndNoActionBar() throws Exception {
        SplashActivity splash = (SplashActivity) Screens.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof Aplication);
        assertEquals(splash.getString(R.string.app_desc), ((TextView) splash.findViewById(R.id.version_code)).getText().toString());
        assertFalse(splash.getSupportActionBar().isShowing());
    }

    @Test
    public void withoutConnectionToastsAndFetchesNothing() throws Exception {
        server = Screens.server("admob", "yes", PACKAGE);
        // A null active network makes the app see no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        Activity splash = Screens.launch();
        // There is nothing to wait for when the app does nothing, so the test lets a fixed second
        // pass before checking that nothing was stored or started.
        long end = System.currentTimeMillis() + 1000;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);

        assertEquals("Please Connect Internet", ShadowToast.getTextOfLatestToast());
        assertNull(storedAdsName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void admobConfigIsStoredAndLeadsToMainAfterTheInterstitial() throws Exception {
        server = Screens.server("admob", "yes", PACKAGE);

        Activity splash = Screens.launch();
        MainActivity main = (MainActivity) Screens.next(splash);

        assertTrue(splash.isFinishing());
        assertEquals("admob", main.getAdsName());
        assertEquals("yes", main.getAllowDownload());
        assertEquals("local-client-id", main.getSoundcloudId());
    }

    @Test
    public void fanLeadsToMainAfterItsInterstitial() throws Exception {
        server = Screens.server("fan", "no", PACKAGE);

        Activity splash = Screens.launch();

        assertTrue(Screens.next(splash) instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedOrEmptyConfigToastsAndStaysOnSplash() throws Exception {
        // No server is running at this point, so the fetch fails.
        Activity failed = Screens.launch();
        Screens.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Please Try Again Later", ShadowToast.getTextOfLatestToast());

        File empty = File.createTempFile("config", ".json");
        empty.deleteOnExit();
        Files.write(empty.toPath(), "[]".getBytes());
        server = LocalServer.start(empty);
        Activity splash = Screens.launch();
        // The first test's toast still counts, so the second one makes the count greater than 1.
        Screens.idleUntil(() -> ShadowToast.shownToastCount() > 1);

        assertEquals("Please Try Again Later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void otherAdsNameStaysOnSplash() throws Exception {
        server = Screens.server("startapp", "yes", PACKAGE);

        Activity splash = Screens.launch();
        // Waiting until the ads name is stored shows that the config arrived. The extra 500 ms
        // gives the activity time to move on, and it must not.
        Screens.idleUntil(() -> storedAdsName() != null);
        long end = System.currentTimeMillis() + 500;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);

        assertEquals("startapp", storedAdsName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void otherPackageOffersNewVersionInTheStore() throws Exception {
        server = Screens.server("admob", "yes", "com.example.newer");

        Activity splash = Screens.launch();
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog title is looked up by the appcompat alert title id.
        assertEquals("Download New Version", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link carries the package from the config, not the app's own.
        assertEquals("market://details?id=com.example.newer", market.getDataString());
        assertTrue(splash.isFinishing());
    }
}
