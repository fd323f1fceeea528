/*
 * Builds a list over a field it shares with the adapter and sends one Volley GET each time the
 * view is created. On a response it rebuilds that list from the JSON collection and then notifies
 * the adapter. Each track becomes the same kind of song map FavoriteAdapter reads, so search
 * results and favourites share one row type and one openPlayer call. A new request queue is made
 * per search and stopped when the view is destroyed.
 */
package com.welrevia.mp3downloadapp.musicdownloader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welrevia.mp3downloadapp.musicdownloader.MainActivity;
import com.welrevia.mp3downloadapp.musicdownloader.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapters.FavoriteAdapter;

/**
 * Searches the music API for the query that MainActivity.openSearch set and lists the tracks; a tap
 * opens the player for one.
 */
public class SearchFragment extends Fragment {

    /**
     * Owned here and passed to the adapter by reference; only showTracks changes it.
     */
    private final List<HashMap<String, String>> tracks = new ArrayList<>();
    private FavoriteAdapter adapter;
    private RequestQueue queue;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, viewGroup, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new FavoriteAdapter(getActivity(), tracks);
        recyclerView.setAdapter(adapter);
        // Runs on every view creation, so coming back to this screen searches again.
        searchTracks();
        return view;
    }

    private void searchTracks() {
        // Only spaces are escaped: a query "night jazz" reaches the server as night%20jazz, and
        // any other character passes unchanged.
        String url = getString(R.string.search_url) + ((MainActivity) requireActivity()).buildFeedUrl();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.replace(" ", "%20"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing collection, or a required field absent from any track,
                            // throws JSONException, which is only printed.
                            showTracks(response.getJSONArray("collection"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue = Volley.newRequestQueue(requireActivity());
        queue.add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    /** Each track becomes the map that FavoriteAdapter hands to MainActivity.openPlayer. */
    private void showTracks(JSONArray collection) throws JSONException {
        // Cleared first, so a repeated response replaces the rows rather than adding to them.
        tracks.clear();
        for (int i = 0; i < collection.length(); i++) {
            JSONObject track = collection.getJSONObject(i);
            HashMap<String, String> song = new HashMap<>();
            song.put("id", track.getString("id"));
            song.put("title", track.getString("title"));
            song.put("duration", track.getString("duration"));
            // size takes the play count and love the like count, each "0" when absent, while a
            // missing artwork_url gives a null image.
            song.put("size", track.optString("playback_count", "0"));
            song.put("love", track.optString("likes_count", "0"));
            song.put("image", track.optString("artwork_url", null));
            song.put("artist", track.getJSONObject("user").getString("username"));
            // The stream is the url of the first transcoding; an empty transcodings array throws.
            song.put("stream", track.getJSONObject("media").getJSONArray("transcodings").getJSONObject(0).getString("url"));
            tracks.add(song);
        }
        // Needed because the adapter holds this same list and is not told of the changes
        // otherwise.
        adapter.notifyDataSetChanged();
    }
}
