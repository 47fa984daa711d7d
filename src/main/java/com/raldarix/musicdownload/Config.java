/*
 * Holds the track request URLs and list constants. It fetches the API client id when constructed:
 * KEY comes from mKey, which waits for GetKey to finish, so building a Config waits for the
 * settings request.
 */
package com.raldarix.musicdownload;

public class Config extends KeyGetter {

    /**
     * mKey fetches the settings in the background and returns their jamendo_id once they are in.
     */
    public String KEY = mKey();

    // URLs to load JSON
    public static final String GENRE_LIST_URL1 = "https://api.jamendo.com/v3.0/tracks/?client_id=";

    /**
     * Each URL1 ends with client_id= and each URL2 starts with &, so a request is URL1 + key +
     * URL2. Here the wanted tag then follows tags=, and up to 200 tracks come back.
     */
    public static final String GENRE_LIST_URL2 = "&format=jsonpretty&limit=200&tags=";

    public static final String TOP_LIST_URL1 = "https://api.jamendo.com/v3.0/tracks/?client_id=";

    /**
     * The two top lists differ only in the boost, which ranks tracks by this week's popularity or
     * downloads.
     */
    public static final String TOP_LIST_URL2 = "&format=jsonpretty&limit=200&boost=popularity_week";

    public static final String TOP_Downloads_URL1 = "https://api.jamendo.com/v3.0/tracks/?client_id=";

    public static final String TOP_Downloads_URL2 = "&format=jsonpretty&limit=200&boost=downloads_week";

    public static final String Search_URL1 = "https://api.jamendo.com/v3.0/tracks/?client_id=";

    /**
     * The search text is appended after namesearch=, and at most 50 tracks are asked for.
     */
    public static final String Search_URL2 = "&format=jsonpretty&limit=50&namesearch=";

    public static final String Instrument_URL1 = "https://api.jamendo.com/v3.0/tracks/?client_id=";

    public static final String Instrument_URL2 = "&format=jsonpretty&limit=200&tags=organ";

    public static String MODESERVER="http://settings.example/app/settings.json";

    public static final int GENRE_TOTAL_ITEMS = 6;

    public static final int INSTRUMENT_TOTAL_ITEMS = 6;

    public static final int TOP_TOTAL_ITEMS = 6;

    public static final int Search_TOTAL_ITEMS = 6;

    public static final int TOP_Downloads_ITEMS = 6;

    public static final int GENRE_LIST_ITEMS = 6;

    /**
     * It has slashes on both ends, so it can sit between a storage root and a file name.
     */
    public static final String DOWNLOAD_FOLDER = "/MusicDownloads/";




}
