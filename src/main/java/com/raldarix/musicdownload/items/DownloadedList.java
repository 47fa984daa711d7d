package com.raldarix.musicdownload.items;

/**
 * One file of the downloads folder; the list shows its size in the duration row.
 */
public class DownloadedList {
    private final String title, duration, location;

    public DownloadedList(int id, String title, String duration, String size, String location) {
        this.title = title;
        this.duration = duration;
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns whatever was passed as duration. For a download that is its formatted size, such as
     * "2 KB" for 2048 bytes.
     */
    public String getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }
}
