/*
 * Lists the .mp3 files found directly in the shared Download folder and shows them through
 * MusicAdapter. Each entry records the file's name, size, absolute path and a date in
 * milliseconds. Subfolders are not searched, and the logo view is hidden as soon as one match is
 * found.
 */
package com.welrevia.mp3downloadapp.musicdownloader.ui;

import android.os.Build;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import adapters.MusicAdapter;

import models.MusicFile;

public class MusicFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public List<MusicFile> musicFiles = new ArrayList<>();
    private MusicAdapter musicAdapter;
    private ImageView logoView;

    public MusicFragment() {
    }

    /**
     * Clearing first keeps a recreated view from doubling the list, because the list belongs to
     * the fragment rather than the view.
     */
    private void loadMusicFiles(File dir){
        if (!musicFiles.isEmpty())
        {
            musicFiles.clear();
        }

        // listFiles returns null when the folder is missing or cannot be read. The list then stays
        // empty and the logo keeps its layout visibility.
        File[] listFiles = dir.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                // filter by extension
                if (listFiles[i].getName().toLowerCase().endsWith(".mp3")) {
                    MusicFile musicFile = new MusicFile();
                    musicFile.setName(listFiles[i].getName());
                    musicFile.setSize(listFiles[i].length());
                    musicFile.setPath(listFiles[i].getAbsolutePath());

                    String filePath = listFiles[i].getAbsolutePath();
                    // check API Version
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            BasicFileAttributes attr = Files.readAttributes(Paths.get(filePath), BasicFileAttributes.class);
                            musicFile.setDate(attr.creationTime().toMillis());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        musicFile.setDate(listFiles[i].lastModified());
                    }

                    musicFiles.add(musicFile);
                    if(!musicFiles.isEmpty()){
                        logoView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, viewGroup, false);

        logoView = view.findViewById(R.id.logo_view);

        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // A fixed path to the Download folder of the primary shared storage.
        File rootDir = new File("/storage/emulated/0/Download");
        loadMusicFiles(rootDir);

        // The adapter wraps the list after it is filled and is not notified of any later changes.
        musicAdapter = new MusicAdapter(getActivity(), musicFiles);
        recyclerView.setAdapter(musicAdapter);

        return view;
    }
}
