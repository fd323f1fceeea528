/*
 * Binds MusicFile entries to rows that show the name, size and date. On a tap it builds the
 * player's arguments from the file itself: its path serves as id and stream, and its size is sent
 * as a decimal string. durationOf always returns a string, so openPlayer gets "0" rather than null
 * when the metadata cannot be read.
 */
package adapters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrevia.mp3downloadapp.musicdownloader.MainActivity;
import com.welrevia.mp3downloadapp.musicdownloader.R;

import java.io.IOException;
import java.util.List;

import models.MusicFile;

/**
 * Lists the audio files on the device with their size and date; a tap plays the file.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    private final Context context;
    private final List<MusicFile> musicFiles;

    public MusicAdapter(Context context, List<MusicFile> musicFiles) {
        this.context = context;
        this.musicFiles = musicFiles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MusicFile musicFile = musicFiles.get(position);
        holder.nameView.setText(musicFile.getName());
        // The size is shown in the platform's short unit form and the date, read as epoch
        // milliseconds, in the device's locale date format, with two spaces between them.
        holder.infoView.setText(Formatter.formatShortFileSize(context, musicFile.getSize()) + "  "
                + DateFormat.getDateFormat(context).format(musicFile.getDate()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local file is its own id and request URL.
                String path = musicFile.getPath();
                ((MainActivity) context).openPlayer(view, path, musicFile.getName(), durationOf(path),
                        String.valueOf(musicFile.getSize()), "0", null, "", path);
            }
        });
    }

    /** The file's duration in milliseconds, "0" when it cannot be read. */
    private static String durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws an IllegalArgumentException for a path it cannot open, and the
            // RuntimeException catch turns that into "0".
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "0" : duration;
        } catch (RuntimeException e) {
            return "0";
        } finally {
            // release sits in finally, so the retriever is freed on both paths. Its IOException is
            // dropped, so it cannot replace the value already being returned.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return musicFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView infoView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.music_name);
            infoView = itemView.findViewById(R.id.music_info);
        }
    }
}
