/*
 * Walks the app's screens in order. It launches the first, then waits on each until it starts
 * another activity or two seconds pass. It prints the screen's class name and texts, then moves to
 * the activity started. The loop ends on a screen that starts nothing, and the local server is
 * stopped even when a step throws.
 */
package com.welrevia.mp3downloadapp.musicdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * The start command (mvn test -Dtest=LaunchApp; the plain test run skips it): starts the local
 * server, starts the app from the launcher intent and follows it from screen to screen, printing
 * each screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            Activity screen = Screens.launch();
            while (screen != null) {
                Activity shown = screen;
                // A deadline 2000 ms from now, so a screen that never moves on is printed after
                // two seconds.
                long settled = System.currentTimeMillis() + 2000;
                Screens.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null || System.currentTimeMillis() > settled);
                System.out.println("== " + shown.getClass().getSimpleName());
                for (String text : Screens.texts(shown.getWindow().getDecorView())) {
                    System.out.println(text);
                }
                screen = shadowOf(shown).peekNextStartedActivity() == null ? null : Screens.next(shown);
            }
        } finally {
            server.stop();
        }
    }
}
