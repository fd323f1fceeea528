/*
 * Shows each Genre's title in a row, and on a tap passes the genre's search value, not its title,
 * to MainActivity.openSearch. The adapter reads the list it was given without copying it.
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

import java.util.List;

import models.Genre;

/**
 * Lists the genres by title; a tap searches for that genre.
 */
public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {

    private final Context context;
    private final List<Genre> genres;

    /**
     * The context must be MainActivity, since taps cast it.
     */
    public GenreAdapter(Context context, List<Genre> genres) {
        this.context = context;
        this.genres = genres;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_genre, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Genre genre = genres.get(position);
        holder.titleView.setText(genre.getTitle());
        // The listener is set again on each recycle, so the closure always holds the genre last
        // bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openSearch(view, genre.getGenre());
            }
        });
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.genre_title);
        }
    }
}
