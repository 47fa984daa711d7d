/*
 * Holds one track as ten immutable strings, all set by a single constructor call and read back
 * through getters.
 */
package com.raldarix.musicdownload.items;

/**
 * One track from the Jamendo or SoundCloud API, as the lists and the player read it.
 */
public class MainElementsWebItems {
    /**
     * Values are kept exactly as passed; nothing checks for null or empty, so each getter returns
     * whatever the caller supplied.
     */
    private final String title, image, duration, artist_id, artist_name, album_name, license_url,
            releasedate, audio_url, audiodownload_url;

    /**
     * All ten parameters are Strings taken by position, so swapping two of them, such as audio_url
     * and audiodownload_url, still compiles and quietly stores each in the other's field.
     */
    public MainElementsWebItems(String title, String image, String duration, String artist_id,
                                String artist_name, String album_name, String license_url,
                                String releasedate, String audio_url, String audiodownload_url) {
        this.title = title;
        this.image = image;
        this.duration = duration;
        this.artist_id = artist_id;
        this.artist_name = artist_name;
        this.album_name = album_name;
        this.license_url = license_url;
        this.releasedate = releasedate;
        this.audio_url = audio_url;
        this.audiodownload_url = audiodownload_url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDuration() {
        return duration;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getLicense_url() {
        return license_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getAudiodownload_url() {
        return audiodownload_url;
    }
}
