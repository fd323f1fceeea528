/*
 * Plays one audio track at a time, either from a bundled asset or from a URL, and serves both
 * bound clients and start intents. loadSource replaces the MediaPlayer with a new one and prepares
 * it asynchronously. Once the track is prepared, play asks for audio focus through startPlayback,
 * starts the player and broadcasts the resulting state on the local "changePlayButton" action. The
 * focus listener pauses or resumes that same player as focus is lost or regained. Every method
 * shares mediaPlayer and audioManager, and only startPlayback assigns audioManager.
 */
package com.welrevia.mp3downloadapp.musicdownloader.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

public class PlayerService extends Service {
    /**
     * onBind hands this to every binding client, and its getService returns this running instance.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Starts with no data source. loadSource discards it and installs a fresh instance for each
     * track, so the other methods act on the latest one.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    private AudioManager audioManager;
    private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private NoisyReceiver noisyReceiver = new NoisyReceiver();

    /**
     * Transient loss pauses, regained focus resumes through play, and permanent loss pauses and
     * gives focus up. Any other change, such as a ducking request, is ignored.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            {
                pausePlayback();
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
            {
                play();
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
            {
                Log.i("info","focus changed");
                pausePlayback();
                // audioManager is non-null here because focus is only requested in startPlayback,
                // after it is assigned. Once focus is abandoned, this listener hears nothing until
                // play requests focus again.
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    };

    private class NoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            }
        }
    }

    public void updatePlayButton(boolean isPlaying){
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // see the state.
        Intent i = new Intent("changePlayButton");
        i.putExtra("isPlaying", isPlaying);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * The player starts only when focus is granted, and a refused request leaves it untouched. The
     * receiver is registered again on each granted start.
     */
    public void startPlayback(){
        audioManager = (AudioManager) getBaseContext().getSystemService(AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            mediaPlayer.start();
            registerReceiver(noisyReceiver, noisyFilter);
        }
    }

    public void pausePlayback(){
        try{
            // An IllegalStateException from pause, such as on an unprepared player, is logged, and
            // the UI is not told anything.
            mediaPlayer.pause();
            updatePlayButton(false);
        }catch (Exception e){
            Log.d("EXCEPTION","failed to pause mediaPlayer");
        }
    }
    public void play(){
        try{
            startPlayback();
            // A denied focus request leaves the player silent, so the UI is told it is not playing.
            updatePlayButton(mediaPlayer.isPlaying());
        }catch (Exception e){
            Log.d("EXCEPTION","failed to start mediaPlayer");
        }
    }

    /**
     * Any previous player is stopped, reset and released before a new one is made, so only one
     * native player is held at a time. Both branches register the same listeners and prepare
     * asynchronously, so this returns before any audio plays.
     */
    public void loadSource(String url){
        if (mediaPlayer != null){
            try {
                // stop() and reset() can throw on a player that was never prepared. The error is
                // logged, and the old instance is released either way.
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            catch (Exception e){
                Log.e("TAG", "failed to reset mediaPlayer", e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A path such as "musics/track.mp3" is opened from the APK assets. Anything else, such as
        // a stream URL or a file path, goes to setDataSource(String).
        if(url.startsWith("musics/")) {
            AssetFileDescriptor afd = null;
            try {
                afd = getResources().getAssets().openFd(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The offset and length pick out the asset's bytes inside the shared APK file
                // descriptor.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player keeps its own copy of the descriptor.
                afd.close();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        play();
                    }
                });
                // start() on a completed player restarts the track from the beginning, so each
                // track loops until it is paused or replaced.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // song completion
                        play();
                    }
                });
                // Returns at once, and onPrepared above then calls play.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        play();
                    }
                });
                // Same looping behaviour as in the asset branch.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // song completion
                        play();
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Chooses pause or play from the player's current state. Errors are logged rather than passed
     * to the caller.
     */
    public void togglePlayback(){
        try{
            if (mediaPlayer.isPlaying()){
                pausePlayback();
            }else{
                play();
            }
        }catch (Exception e){
            Log.d("EXCEPTION","failed to toggle mediaPlayer");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // startPlayback registers the receiver; a service that never played has none to release.
        try {
            unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException e) {
            Log.d("EXCEPTION","noisy receiver not registered");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings no intent, so there is nothing to load or dispatch.
        if (intent == null) {
            return(START_STICKY);
        }
        // The url extra is loaded before the action is examined, so one intent can both switch
        // tracks and carry an action.
        if(intent.getStringExtra("url") != null) {
            loadSource(intent.getStringExtra("url"));
        }
        if ("com.welrevia.mp3downloadapp.musicdownloader.action.startforeground".equals(intent.getAction())) {
        } else if ("com.welrevia.mp3downloadapp.musicdownloader.action.play".equals(intent.getAction())) {
            togglePlayback();
        } else if ("com.welrevia.mp3downloadapp.musicdownloader.action.stopforeground".equals(intent.getAction())) {
            Log.i("info", "Received Stop Foreground Intent");
            // Removes the foreground state and its notification, then ends the service.
            stopForeground(true);
            stopSelf();
        }
        // Asks the system to recreate the service after it is killed; that restart delivers the
        // null intent handled above.
        return(START_STICKY);
    }

    /**
     * Lets clients in the same process cast the IBinder from onBind and call this service's
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService(){
            return PlayerService.this;
        }
    }
}
