/*
 * Hands one file download to the system DownloadManager, saving it as an mp3 named after the title
 * in the MusicDownloads folder on external storage. The constructor only stores the context, URL,
 * label and title; nothing is requested until downloadManager is called.
 */
package com.raldarix.musicdownload.methods;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class BackgroundDownload {
    DownloadManager downloadManager;
    Context mCtx;
    String url, label, title;
    long queueid;
    Cursor cursor;

    public BackgroundDownload(Context mCtx, String url, String label, String title) {
        this.mCtx = mCtx;
        this.url = url;
        this.label = label;
        this.title = title;
    }

    public void downloadManager() {
        // For a label like "Artist - Song" this yields "Song"; without "- " the index is -1, so
        // the substring starts at index 1.
        int extraction = label.lastIndexOf("- ");
        String subtitle = label.substring(extraction + 2);
        downloadManager = (DownloadManager) mCtx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "/MusicDownloads/");
        // Slashes and backslashes become underscores, so a title such as "A/B" stays one file,
        // "A_B.mp3", inside downloadDir.
        String fileName = title.replace('/', '_').replace('\\', '_') + ".mp3";
        request.setDestinationUri(Uri.fromFile(new File(downloadDir, fileName)));
        // The system runs the download on its own and shows a notification when it completes.
        downloadManager.enqueue(request);

    }
}
