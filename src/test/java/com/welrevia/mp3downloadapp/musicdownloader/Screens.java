/*
 * Helpers shared by the tests. server writes a one-entry JSON config and starts LocalServer on it.
 * idleUntil advances the main looper in steps until a condition holds. launch and next build real
 * activities from the launcher intent and from the next started intent. texts collects what the
 * screen shows.
 */
package com.welrevia.mp3downloadapp.musicdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** What the tests and the start command share: the local server, the launcher intent and waiting. */
final class Screens {

    private Screens() {
    }

    /** Starts the local server with a config of one entry. */
    static LocalServer server(String adsName, String allowDownload, String redirectPackage) throws Exception {
        // The config lives in a temp file that is removed when the JVM exits. It is a JSON array
        // holding one object with the ads name, a fixed client id, the download flag and the
        // redirect package.
        File config = File.createTempFile("config", ".json");
        config.deleteOnExit();
        JSONObject entry = new JSONObject().put("ads-name", adsName).put("soundcloud", "local-client-id")
                .put("allow-download", allowDownload).put("redirect-package", redirectPackage);
        Files.write(config.toPath(), new JSONArray().put(entry).toString().getBytes());
        return LocalServer.start(config);
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked against a ten-second wall-clock deadline, and running out is
        // not treated as a failure: callers assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each loop also sleeps 10 ms of real time, so work on other threads, such as server
            // requests, can finish and post back to the main looper.
            Thread.sleep(10);
        }
        // One last idle runs callbacks posted just as the condition became true. A condition that
        // is already true costs exactly this one 10 ms pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Sends the manifest's launcher intent, as a phone's launcher does. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launcher entry by name, so the test follows
        // whatever the manifest declares. setup takes the activity through create, start and
        // resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another, and starts that one. */
    static Activity next(Activity activity) throws Exception {
        // The intent is only peeked while waiting and is taken off the queue once it appears.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts that the screen shows. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only TextViews that are shown and not empty count, Buttons among them since they extend
        // TextView. Texts come in depth-first child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
