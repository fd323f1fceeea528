package com.welrevia.mp3downloadapp.musicdownloader;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * The start command (mvn test -Dtest=LaunchApp; the plain test run skips it): starts the local
 * server, starts the app from the launcher intent, follows it to the screen it reaches and prints
 * that screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            Activity screen = Screens.launch();
            if (screen instanceof SplashActivity) {
                screen = Screens.next(screen);
                long settled = System.currentTimeMillis() + 1000;
                Screens.idleUntil(() -> System.currentTimeMillis() > settled);
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            for (String text : Screens.texts(screen.getWindow().getDecorView())) {
                System.out.println(text);
            }
        } finally {
            server.stop();
        }
    }
}
