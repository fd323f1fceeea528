/*
 * Builds one DownloadManager request per call and enqueues it. The system service then runs the
 * download apart from the activity, so the toast confirms only that it was queued, not that it
 * finished.
 */
package utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * Hands a song to Android's download service, which saves it in the public Download folder.
 */
public class SongDownloader {

    private final Activity activity;

    public SongDownloader(Activity activity) {
        this.activity = activity;
    }

    public void download(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // fileName is both the notification title and the saved file's name under the public
        // Download folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id that enqueue returns is not kept.
        downloadManager.enqueue(request);
        Toast.makeText(activity, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }
}
