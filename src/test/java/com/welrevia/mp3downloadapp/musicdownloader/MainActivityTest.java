/*
 * Drives MainActivity under Robolectric with its preferences written first. It checks navigation,
 * the banner chosen by ads name, the options menu, the back key's exit ad, genre taps and search.
 * Tests that fetch tracks start a local server, and @After stops it whatever the result. The
 * helpers wait through Screens.idleUntil on conditions read afresh each time, because the list
 * with id recyclerView belongs to whichever screen is shown.
 */
package com.welrevia.mp3downloadapp.musicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import localserver.LocalServer;
import storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LocalServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** MainActivity as the splash leaves it: the config's keys in prefs. */
    static MainActivity main(String adsName, String allowDownload) {
        // Written before buildActivity so that setup already sees them, since PrefsStore updates
        // memory at once.
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        prefs.putString("ads-name", adsName);
        prefs.putString("soundcloud", "local-client-id");
        prefs.putString("allow-download", allowDownload);
        // setup runs create, start and resume, so the menu, navigation and banner exist when the
        // test begins.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the bottom navigation's item and lets the screen change. */
    static void select(MainActivity main, int itemId) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        Screens.idleUntil(() -> true);
    }

    static int destination(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** The list of the screen shown, once pending navigation is done and it holds at least the given number of rows. */
    static RecyclerView list(MainActivity main, int id, int rows) throws InterruptedException {
        Screens.idleUntil(() -> true);
        // The RecyclerView is looked up again on every check, because home and search both use the
        // id recyclerView and the screen shown may have changed.
        Screens.idleUntil(() -> ((RecyclerView) main.findViewById(id)).getChildCount() >= rows);
        return main.findViewById(id);
    }

    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private void submitSearch(MainActivity main, String query) {
        Toolbar toolbar = main.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_searchBtn);
        // The item must be expanded before its SearchView takes a query; passing true submits the
        // query as if the user pressed search.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    @Test
    public void bottomNavigationSwitchesScreenAndTitle() throws Exception {
        MainActivity main = main("admob", "yes");

        select(main, R.id.navigation_favorite);

        assertEquals(R.id.navigation_favorite, destination(main));
        assertEquals("Favorite", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void bannerFollowsStoredAdsName() {
        // Each call builds a new activity after rewriting ads-name, so one test covers three
        // values.
        FrameLayout admob = main("admob", "yes").findViewById(R.id.ads_container);
        FrameLayout fan = main("fan", "yes").findViewById(R.id.ads_container);
        FrameLayout none = main("startapp", "yes").findViewById(R.id.ads_container);

        assertTrue(admob.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(fan.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The third value leaves the container without a banner.
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void optionsMenuSharesRatesAndShowsPolicies() throws Exception {
        MainActivity main = main("admob", "yes");

        shadowOf(main).clickMenuItem(R.id.shared);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + main.getPackageName()));

        shadowOf(main).clickMenuItem(R.id.rated);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start is awaited rather than read at once, and peek leaves the intent queued for the
        // get below.
        Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // Each menu item replaces the latest dialog, so each title is read right after its click.
        shadowOf(main).clickMenuItem(R.id.privacy);
        assertEquals("Privacy Policy", dialogTitle());
        shadowOf(main).clickMenuItem(R.id.disclaimer);
        assertEquals("Disclaimer", dialogTitle());
    }

    @Test
    public void backKeyShowsExitAdThenGoesBack() throws Exception {
        MainActivity main = main("admob", "yes");
        select(main, R.id.navigation_music);

        // Back from the music screen must log the exit ad and then land on home.
        main.onBackPressed();
        Screens.idleUntil(() -> true);

        // ShadowLog keeps logs by tag, so the test looks for the exact message under the exit ad's
        // tag.
        assertTrue(ShadowLog.getLogsForTag("StartApp").stream().anyMatch(log -> log.msg.equals("ad shown")));
        assertEquals(R.id.navigation_home, destination(main));
    }

    @Test
    public void genreTapSearchesThatGenre() throws Exception {
        // Started before the activity so that the search request finds it.
        server = Screens.server("admob", "yes", "");
        MainActivity main = main("admob", "yes");

        // Waits until at least three genre rows exist; the third, at index 2, is Hip Hop.
        RecyclerView genres = list(main, R.id.recyclerView, 3);
        // The cast holds because each row's root view is itself the title TextView.
        assertEquals("Hip Hop", ((TextView) genres.getChildAt(2)).getText().toString());
        genres.getChildAt(2).performClick();

        assertEquals(R.id.navigation_search, destination(main));
        RecyclerView tracks = list(main, R.id.recyclerView, 1);
        // The local server's response for this genre holds one track.
        assertEquals(1, tracks.getAdapter().getItemCount());
        assertEquals("Hip Hop Beat", ((TextView) tracks.getChildAt(0)).getText().toString());

        main.onBackPressed();
        // Back returns to home, whose genre list shows all five entries again.
        assertEquals(5, list(main, R.id.recyclerView, 5).getAdapter().getItemCount());
    }

    @Test
    public void searchViewQueryListsMatchesAndOpensPlayer() throws Exception {
        server = Screens.server("admob", "yes", "");
        MainActivity main = main("admob", "yes");

        submitSearch(main, "night jazz");
        RecyclerView tracks = list(main, R.id.recyclerView, 1);
        assertEquals(1, tracks.getAdapter().getItemCount());
        tracks.getChildAt(0).performClick();
        Screens.idleUntil(() -> true);

        assertEquals(R.id.navigation_playing, destination(main));
        // The player text combines a fixed heading, a blank line, the title and the artist taken
        // from the search map.
        assertEquals("Play Preview\n\nNight Jazz\nBlue Quarter", ((TextView) main.findViewById(R.id.textView)).getText().toString());

        submitSearch(main, "no such song");
        // A search with no hits never adds rows, so there is no row count to wait for, and the
        // test idles for a fixed second instead.
        long end = System.currentTimeMillis() + 1000;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(R.id.navigation_search, destination(main));
        // An empty collection leaves the adapter with zero items.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
