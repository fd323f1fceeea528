/*
 * Robolectric tests for PlayerService. Before each test, a startforeground intent with the audio
 * URL is sent and the looper is idled, so the media player is already playing. Each test then
 * sends more commands through onStartCommand, or focus changes through the audio focus listener
 * the service registered, and checks the player's isPlaying or whether the service stopped itself.
 */
package com.welrevia.mp3downloadapp.musicdownloader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private static final String URL = "http://localhost:8765/audio/103.mp3";
    /**
     * Action names are this prefix followed by a short suffix: startforeground, play or
     * stopforeground.
     */
    private static final String ACTION = "com.welrevia.mp3downloadapp.musicdownloader.action.";
    private final Context app = RuntimeEnvironment.getApplication();
    private PlayerService service;

    @Before
    public void startWithUrl() {
        // Robolectric's MediaPlayer needs media info for the URL: 2000 ms long, ready with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent start = new Intent(app, PlayerService.class).setAction(ACTION + "startforeground").putExtra("url", URL);
        service = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1).get();
        // Idling lets the player's preparation callback run, so playback has begun before any test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playActionTogglesAndAudioFocusPausesAndResumes() {
        assertTrue(service.mediaPlayer.isPlaying());

        // The play action toggles playback, so two sends pause it and then resume it.
        service.onStartCommand(new Intent(ACTION + "play"), 0, 2);
        assertFalse(service.mediaPlayer.isPlaying());
        service.onStartCommand(new Intent(ACTION + "play"), 0, 3);
        assertTrue(service.mediaPlayer.isPlaying());

        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // A transient focus loss pauses playback, and regaining focus resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void stickyRestartWithoutIntentAndUrlWithoutActionAreTaken() {
        // A null intent, as in a sticky restart, is accepted and returns START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));

        // An intent with only a url extra and no action still starts playing that URL.
        service.onStartCommand(new Intent().putExtra("url", URL), 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void stopForegroundActionStopsTheService() {
        service.onStartCommand(new Intent(ACTION + "stopforeground"), 0, 2);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
