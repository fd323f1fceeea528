/*
 * Shows the genres read from the bundled "genre.json" asset in a vertical list. onCreateView
 * attaches an adapter over the genres list. populateGenres then parses the asset as a JSON array
 * of objects holding "title" and "genre" strings, refills that list and attaches a new adapter.
 */
package com.welrevia.mp3downloadapp.musicdownloader.ui;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrevia.mp3downloadapp.musicdownloader.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import adapters.GenreAdapter;

import models.Genre;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<Genre> genres = new ArrayList<>();
    private GenreAdapter adapter;

    public HomeFragment() {
        // Required empty public constructor
    }

    private void populateGenres(){
        try {
            JSONArray array = new JSONArray(readGenreJson());
            // The fragment outlives its view, so a recreated view starts from an empty list.
            genres.clear();
            // A missing key in any element throws JSONException. That ends the loop and skips the
            // adapter swap below, leaving the elements read so far in the list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jObj = array.getJSONObject(i);

                Genre genre = new Genre();
                genre.setTitle(jObj.getString("title"));
                genre.setGenre(jObj.getString("genre"));

                genres.add(genre);
            }
            // The new adapter replaces the one made in onCreateView, which wraps the same list.
            adapter = new GenreAdapter(getActivity(), genres);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole asset as UTF-8 text, or null when it cannot be opened or read.
     */
    public String readGenreJson() {
        try {
            AssetManager assetManager = requireActivity().getAssets();
            InputStream inputstream = assetManager.open("genre.json");
            // The buffer is sized from available() and filled by a single read call.
            int size = inputstream.available();
            byte[] buffer = new byte[size];
            inputstream.read(buffer);
            inputstream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, viewGroup, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GenreAdapter(getActivity(), genres);
        recyclerView.setAdapter(adapter);

        populateGenres();
        return view;
    }

}
