/*
 * Builds a new RequestOptions on each call. Glide uses the error drawable when a load fails and
 * the fallback when the model is null.
 */
package imaging;

import com.bumptech.glide.request.RequestOptions;
import com.welrevia.mp3downloadapp.musicdownloader.R;

/**
 * Glide options for a song's image: the disc icon stands in when the image is missing or fails.
 */
public class ImageOptions {

    public static RequestOptions defaultOptions() {
        return new RequestOptions().error(R.drawable.mini_icon_disc).fallback(R.drawable.mini_icon_disc);
    }
}
