/*
 * Binds each song map to a row that shows only its title, and on a tap passes the map's fields to
 * MainActivity.openPlayer in a fixed order. The list is held by reference and never copied, so
 * whoever fills it, such as SearchFragment, must call notifyDataSetChanged after changing it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrevia.mp3downloadapp.musicdownloader.MainActivity;
import com.welrevia.mp3downloadapp.musicdownloader.R;

import java.util.HashMap;
import java.util.List;

/**
 * Lists songs kept as maps with the keys id, title, duration, size, love, image and stream (the
 * keys FavoriteStore holds), and "artist" where known; a tap opens the player for the song.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {

    private final Context context;
    private final List<HashMap<String, String>> songs;

    /**
     * The context must be the MainActivity, because the click handler casts it.
     */
    public FavoriteAdapter(Context context, List<HashMap<String, String>> songs) {
        this.context = context;
        this.songs = songs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HashMap<String, String> song = songs.get(position);
        // A map without the artist key passes an empty artist instead of null, but a key that is
        // present with a null value still passes null.
        final String artist = song.containsKey("artist") ? song.get("artist") : "";
        holder.titleView.setText(song.get("title"));
        // The listener is set again on every bind because holders are recycled, and each closure
        // captures the song at the position just bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openPlayer(view, song.get("id"), song.get("title"), song.get("duration"),
                        song.get("size"), song.get("love"), song.get("image"), artist, song.get("stream"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.favorite_title);
        }
    }
}
