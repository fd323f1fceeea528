/*
 * Plays one song and offers favorite, rate, share and download actions for it. onCreateView copies
 * the song's details from MainActivity, starts an HTTP request that resolves streamUrl, and loads
 * a rewarded ad. Playback goes through MainActivity.startPlayback with a callback that starts the
 * disc rotation and a background thread stepping the progress bar from 0 to 100. stopPlayback and
 * onDestroyView end that thread by setting progress to 101. Each download spends one point from a
 * count saved in MainActivity, and at zero points the download button shows the rewarded ad
 * instead, whose reward restores five points.
 */
package com.welrevia.mp3downloadapp.musicdownloader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.safedk.android.internal.special.SpecialsBridge;
import com.welrevia.mp3downloadapp.musicdownloader.MainActivity;
import com.welrevia.mp3downloadapp.musicdownloader.R;

import java.util.HashMap;

import callbacks.AdCallback;

import utils.FavoriteStore;

import utils.SongDownloader;

import org.json.JSONException;
import org.json.JSONObject;

import imaging.ImageOptions;

public class PlayingFragment extends Fragment {

    private ImageView midImage;
    private ImageView playButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView pointsView;
    private TextView infoView;
    private ImageView favoriteButton;
    private ImageView downloadButton;

    /**
     * Static, so the play/pause state is shared by every instance and survives the fragment being
     * recreated. onDestroyView resets it.
     */
    private static boolean isPlaying = false;
    /**
     * Written by both the counting thread and the UI thread. Values 0 to 100 are shown on the bar,
     * and any value above 100 ends the counting loop.
     */
    private volatile int progress = 0;

    private Animation rotateAnimation;
    private String title, imageUrl, duration, size, loveCount, requestUrl, nowPlayingText, bufferingText, songPath, streamUrl;
    private int downloadPoints;
    private boolean isFavorite = false;
    /**
     * Milliseconds slept per progress step, one hundredth of the duration. A duration of "180000"
     * gives 1800, so the 101 steps take about 182 seconds.
     */
    private long progressDelay;
    private Handler handler;
    private Animation.AnimationListener animationListener;
    private RequestQueue queue;

    FavoriteStore favoriteStore;

    private RewardedAd rewardedAd;

    public PlayingFragment() {
        // Empty constructor
    }


    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing, viewGroup, false);
        // The host must be MainActivity, since every song detail below is copied from it when the
        // view is created.
        downloadPoints = ((MainActivity)getActivity()).getPoints();
        songPath = ((MainActivity) getActivity()).getSongPath();
        title = ((MainActivity) getActivity()).getSongTitle();
        duration = ((MainActivity) getActivity()).getSongDuration();
        // duration must parse as a long; otherwise this throws and no view is created.
        progressDelay = Long.parseLong(duration)/100;
        size = ((MainActivity) getActivity()).getSongSize();
        loveCount = ((MainActivity) getActivity()).getLoveCount();
        imageUrl = ((MainActivity) getActivity()).getSongImage();
        String artistName = ((MainActivity) getActivity()).getSongInfo();
        requestUrl = ((MainActivity) getActivity()).getRequestUrl();
        ImageView logoView = view.findViewById(R.id.logo_view);
        // The logo appears only when there is no song path.
        if(songPath == null || songPath.isEmpty()){
            logoView.setVisibility(View.VISIBLE);
        }
        titleView = view.findViewById(R.id.textView);
        pointsView = view.findViewById(R.id.text_point);
        infoView = view.findViewById(R.id.text_info);
        playButton = view.findViewById(R.id.image_play);
        midImage = view.findViewById(R.id.image_mid);
        Glide.with(getActivity()).load(imageUrl).centerCrop().apply(ImageOptions.defaultOptions()).placeholder(R.drawable.mini_icon_disc).into(midImage);
        progressBar = view.findViewById(R.id.progressBar);

        // The title view shows this text first, switches to bufferingText when play is pressed,
        // and to nowPlayingText once the playback callback runs.
        String defaultTitle = "Play Preview" + "\n\n" + title + "\n" + artistName;
        bufferingText = "Buffering..." + "\n\n" + title + "\n" + artistName;
        nowPlayingText = "Now Playing" + "\n\n" + title + "\n" + artistName;

        titleView.setText(defaultTitle);

        // The request is asynchronous, so streamUrl stays null until its response arrives.
        fetchStreamUrl();

        favoriteStore = new FavoriteStore(getActivity());

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice uses the static isPlaying flag rather than the player's own state.
                if (!isPlaying) {
                    playSong();
                } else {
                    stopPlayback();
                }
            }
        });

        // Found before updateFavoriteIcon below, which sets this button's icon and the isFavorite
        // flag.
        favoriteButton = view.findViewById(R.id.fave_bt);
        ImageView rateButton = view.findViewById(R.id.rate_bt);
        ImageView shareButton = view.findViewById(R.id.share_bt);
        downloadButton = view.findViewById(R.id.get_bt);

        // if the song playing is already saved in our favorites, change its icon
        updateFavoriteIcon();

        favoriteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MainActivity)requireActivity()).rateApp();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MainActivity)requireActivity()).shareApp();
            }
        });

        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        // Only the "admob" setting keeps the saved point count. Any other value resets the count
        // to 5 and saves it before the button is drawn.
        if(((MainActivity)getActivity()).getAdsName().equals("admob")){
            updatePointsUi();
        }else {
            downloadPoints = 5;
            ((MainActivity)getActivity()).savePoints(downloadPoints);
            updatePointsUi();
        }

        // Visibility is decided only here. updatePointsUi later swaps the button's icon and click
        // action but never its visibility.
        if(((MainActivity)getActivity()).getAllowDownload().equals("yes")){
            downloadButton.setVisibility(View.VISIBLE);
        }else {
            downloadButton.setVisibility(View.GONE);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // rewardedAd stays null until the load succeeds and is set back to null on failure. Only
        // the zero-points download button reads it.
        RewardedAd.load(requireActivity(),getString(R.string.admob_rewards), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                    }
                });

        return view;
    }

    private void fetchStreamUrl() {

        // The id is appended as a query parameter; for example a request URL "R" becomes
        // "R?client_id=" followed by the id.
        String newUrl = requestUrl + "?client_id="+((MainActivity)requireActivity()).getSoundcloudId();
        queue = Volley.newRequestQueue(requireActivity());
        // Only the "url" field of the JSON reply is used. A missing field or a failed request
        // leaves streamUrl unchanged.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, newUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    streamUrl = response.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(objectRequest);
    }

    /**
     * Local .mp3 files are keyed by songPath. For anything else, songPath is first overwritten
     * with requestUrl, so later lookups and removals use the key that was saved.
     */
    private void toggleFavorite() {
        if (!isFavorite) {
            if(songPath.endsWith(".mp3")){
                saveFavorite(songPath, title, duration, size, loveCount, imageUrl, requestUrl);
            }else {
                songPath = requestUrl;
                saveFavorite(requestUrl, title, duration, size, loveCount, imageUrl, requestUrl);
            }

        } else {
            removeFavorite(songPath);
        }
    }

    public void removeFavorite(String songId){
        favoriteStore.remove(songId);
        Toast.makeText(getActivity(), "Remove Success", Toast.LENGTH_SHORT).show();
        updateFavoriteIcon();
    }

    /**
     * Stores one favorite as a string map under the keys id, title, duration, size, love, image
     * and stream. Both callers pass requestUrl as the stream value.
     */
    public void saveFavorite(String id, String title, String duration, String size, String loveCount, String imageUrl, String audioUrl) {

        HashMap<String, String> saveMe = new HashMap<>();
        saveMe.put("id", id);
        saveMe.put("title", title);
        saveMe.put("duration", duration);
        saveMe.put("size", size);
        saveMe.put("love", loveCount);
        saveMe.put("image", imageUrl);
        saveMe.put("stream", audioUrl);

        favoriteStore.add(saveMe);
        Toast.makeText(getActivity(), "Favorite Saved", Toast.LENGTH_SHORT).show();

        updateFavoriteIcon();

    }

    /**
     * A songPath ending in .mp3 counts as already downloaded. Otherwise the callback goes to
     * MainActivity.runWithStoragePermission; it downloads streamUrl to title + ".mp3", spends one
     * point, saves the count and redraws. For example, 5 points become 4, and 1 becomes 0, which
     * switches the button to rewarded-ad mode.
     */
    private void downloadSong() {

        if(songPath.endsWith(".mp3")){
            Toast.makeText(getActivity(), "this song already downloaded", Toast.LENGTH_SHORT).show();
        }else {
            AdCallback cb = new AdCallback() {
                @Override
                public void onComplete()
                {
                    new SongDownloader(requireActivity()).download(streamUrl, title + ".mp3");
                    downloadPoints = downloadPoints - 1;

                    ((MainActivity)getActivity()).savePoints(downloadPoints);

                    updatePointsUi();

                }
            };

            ((MainActivity)requireActivity()).runWithStoragePermission(cb);
        }


    }

    private void playSong() {
        // Request URLs ending in .mp3 play as they are. Any other request plays the streamUrl
        // resolved by fetchStreamUrl.
        if(requestUrl.endsWith(".mp3")){
            playAudio(requestUrl);
        }else{
            playAudio(streamUrl);
        }

    }
    private void stopPlayback() {
        isPlaying = false;
        playButton.setImageResource(R.drawable.ic_play);
        ((MainActivity)requireActivity()).pausePlayer();
        // A value of 101 both fills the bar and fails the counting loop's progress <= 100 test.
        // Removing the handler's callbacks drops bar updates that were already posted.
        progress = 101;
        progressBar.setProgress(101);
        rotateAnimation.cancel();
        handler.removeCallbacksAndMessages(null);
    }
    private void startRotation() {
        // A fresh animation is loaded on each start, and its listener does nothing.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotating);
        rotateAnimation.setAnimationListener(animationListener);
        midImage.startAnimation(rotateAnimation);
    }

    /**
     * A null result from find means songPath is not saved. isFavorite is set here and read by
     * toggleFavorite.
     */
    private void updateFavoriteIcon() {
        // If the favorite is already saved in our favorites then we'll load the filled heart icon
        if (favoriteStore.find(songPath) == null) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_border);
            isFavorite = false;
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite);
            isFavorite = true;
        }

    }

    /**
     * Zero or fewer points are clamped to 0. With the "fan" setting the count is refilled to 5 and
     * the method calls itself once, now taking the positive branch. Otherwise the info text
     * appears and the download button shows the rewarded ad. Any positive count makes the button
     * call downloadSong.
     */
    private void updatePointsUi() {
        if(downloadPoints <= 0){
            downloadPoints = 0;
            if(((MainActivity)requireActivity()).adsName.equals("fan")) {
                downloadPoints = 5;
                updatePointsUi();
                ((MainActivity)requireActivity()).savePoints(downloadPoints);
            }else {
                infoView.setVisibility(View.VISIBLE);
                pointsView.setText("Download Point : " + downloadPoints);
                downloadButton.setImageResource(R.drawable.ic_subscriptions_black_24dp);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback is paused before the ad is shown. Once the ad is dismissed the
                        // reference is cleared and nothing here loads another, so later presses
                        // only log.
                        if (rewardedAd != null) {
                            ((MainActivity)requireActivity()).pausePlayer();
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    rewardedAd = null;
                                }
                            });
                            SpecialsBridge.rewardedAdShow(rewardedAd, requireActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // The reward always sets the count to 5, whatever the item's
                                    // amount, then redraws and saves it.
                                    downloadPoints = 5;
                                    updatePointsUi();
                                    ((MainActivity)requireActivity()).savePoints(downloadPoints);
                                }
                            });
                        } else {
                            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                        }
                    }
                });
            }

        }else {
            infoView.setVisibility(View.INVISIBLE);
            pointsView.setText("Download Point : " + downloadPoints);
            downloadButton.setImageResource(R.drawable.ic_file_download_black_24dp);
            downloadButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    downloadSong();
                }
            });
        }
    }

    /**
     * The Handler is created on the calling thread, which is the UI thread for a click, so bar
     * updates posted to it run there. MainActivity.startPlayback receives the URL and the callback
     * that starts the animation and the progress thread.
     */
    private void playAudio(String url) {
        isPlaying = true;
        playButton.setImageResource(R.drawable.ic_pause);
        titleView.setText(bufferingText);
        handler = new Handler();

        AdCallback cb = new AdCallback() {
            @Override
            public void onComplete(){

                //initialize the progress
                progress = 0;
                startRotation();

                progressBar.setProgress(progress);
                titleView.setText(nowPlayingText);
                playButton.setEnabled(true);
                // Each pass posts the current value, sleeps for progressDelay, then adds one. The
                // loop ends after the value 100 unless stopPlayback or onDestroyView sets 101
                // first.
                new Thread(new Runnable() {
                    public void run() {

                        while (progress <= 100) {

                            // Update the progress bar
                            handler.post(new Runnable() {
                                public void run() {
                                    progressBar.setProgress(progress);

                                }
                            });
                            try {
                                // Sleep between steps so the progress spans the song's duration
                                Thread.sleep(progressDelay);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }

                            //increase the progress
                            progress++;
                        }
                    }
                }).start();
            }
        };


        ((MainActivity)requireActivity()).startPlayback(url, cb);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the screen pauses the player and ends the counting loop the same way
        // stopPlayback does.
        isPlaying = false;
        playButton.setImageResource(R.drawable.ic_play);
        ((MainActivity)requireActivity()).pausePlayer();
        progress = 101;
        progressBar.setProgress(101);
        // Stops the request queue created in fetchStreamUrl.
        queue.stop();
        // rotateAnimation is set only in the playback callback, before the thread that posts to
        // handler starts. A null value therefore means no bar updates are pending.
        if(rotateAnimation != null){
            rotateAnimation.cancel();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
