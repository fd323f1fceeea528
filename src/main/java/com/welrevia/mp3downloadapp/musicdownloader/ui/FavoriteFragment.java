/*
 * Shows the saved favorites in a vertical list. onCreateView finds the list and logo views, then
 * loadFavorites reads the store and installs a new adapter over its entries.
 */
package com.welrevia.mp3downloadapp.musicdownloader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrevia.mp3downloadapp.musicdownloader.R;

import adapters.FavoriteAdapter;

import utils.FavoriteStore;

public class FavoriteFragment extends Fragment {

    private RecyclerView recyclerView;
    private ImageView logoView;

    FavoriteStore favoriteStore;

    public FavoriteAdapter favoriteAdapter;

    public FavoriteFragment() {
    }

    /**
     * Builds a new store and a new adapter on every call. The logo is only ever made visible here,
     * so when favorites exist its visibility comes from the layout.
     */
    private void loadFavorites(){
        favoriteStore = new FavoriteStore(getActivity());
        favoriteAdapter = new FavoriteAdapter(getActivity(), favoriteStore.getFavorites());
        recyclerView.setAdapter(favoriteAdapter);
        if(favoriteStore.getFavorites().size() == 0){
            logoView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, viewGroup, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recycle_favorite);
        recyclerView.setLayoutManager(layoutManager);
        // favoriteAdapter is still null on the first creation. loadFavorites below replaces it and
        // needs both views to be found first.
        recyclerView.setAdapter(favoriteAdapter);

        logoView = view.findViewById(R.id.logo_view);

        loadFavorites();

        return view;
    }

}
