/*
 * Searches two web music catalogues for a typed query and shows the merged results in one list,
 * with a banner ad and interstitial ads around it. onCreate reads the API ids and flags from the
 * launching intent, hands the shared arrayList to a MusicListAdapter, and hooks up the search box.
 * Each search clears the list, then getMusicList queries SoundCloud. Whether that succeeds or
 * fails, it then calls jamendoLoad, so SoundCloud rows always come before Jamendo rows. Both
 * callbacks add rows to the same list the adapter reads and notify the adapter after each
 * addition. Other classes reach the live activity and its ids through the static INSTANCE.
 */
package com.raldarix.musicdownload.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.karan.churi.PermissionManager.PermissionManager;
import com.kobakei.ratethisapp.RateThisApp;
import com.raldarix.musicdownload.AdsWork;
import com.raldarix.musicdownload.MySingleTon;
import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.adapters.MusicListAdapter;
import com.raldarix.musicdownload.items.MainElementsWebItems;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealMainActivity extends AppCompatActivity {

    /**
     * This list is shared with musicListAdapter by reference: rows are added here and the adapter
     * is then notified. Volley delivers responses on the main thread, so every change to this list
     * happens there.
     */
    ArrayList<MainElementsWebItems> arrayList = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    MusicListAdapter musicListAdapter;
    FloatingSearchView floatingSearchView;
    String query = "";

    KProgressHUD kProgressHUD;

    int icounter = 0;
    public String key;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    AdsWork adsWork;

    /**
     * Filled in onCreate from the Base64-decoded "isAd1" extra and used as the SoundCloud
     * client_id in every search URL.
     */
    private String soundCloudId;
    private String getMode;

    String activeT = "";

    /**
     * Requests a new interstitial if none is loaded, then shows one on every third call after the
     * first. Starting from icounter 0, calls one to three raise it to 3. The fourth call shows the
     * ad if it is loaded and resets the counter to 1, so the next show comes on the seventh call.
     * If the ad is not ready at its turn, that turn is lost, but the count still resets.
     */
    public void itemSelectInter() {
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        if (icounter == 3) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            icounter = 1;
        } else {
                icounter++;
            }
    }

    /**
     * Returns the activity most recently set in onCreate, or null if none has been created yet.
     */
    public static RealMainActivity getActivityInstance() {
        return INSTANCE;
    }

    public String getGetMode() {
        return getMode;
    }

    public String getSoundCloudId() {
        return soundCloudId;
    }

    static RealMainActivity INSTANCE;
    public String getActiveT() {
        return activeT;
    }

    /**
     * Taken unchanged from the "isAd2" extra and used as the Jamendo client_id.
     */
    private String jamendoId;

    public String getJamendoId() {
        return jamendoId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_main);

        INSTANCE = this;

        adsWork = new AdsWork(RealMainActivity.this);
        mAdView = findViewById(R.id.adView);
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_inters));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading when an ad closes keeps an interstitial ready for the next turn of
        // itemSelectInter.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Bundle extra=getIntent().getExtras();
        // These values are read once per creation. The query read here is replaced by each
        // submitted search.
        if (extra!=null){

            soundCloudId = extra.getString("isAd1");
            soundCloudId = RealMainActivity.decodeBase64(soundCloudId);
            getMode = extra.getString("enabled");
            activeT = extra.getString("activeT");
            query = extra.getString("query");
            jamendoId = extra.getString("isAd2");
        }
        recyclerView = findViewById(R.id.music_list_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        musicListAdapter = new MusicListAdapter(arrayList,this);
        recyclerView.setAdapter(musicListAdapter);
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectInter();
            }
        });
        kProgressHUD = new KProgressHUD(this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Permissions are requested at start. The user's answer returns through
        // onRequestPermissionsResult, which passes it to this same manager.
        permissionManager = new PermissionManager() {};
        permissionManager.checkAndRequestPermissions(this);

        floatingSearchView = findViewById(R.id.floating_search_view);
        floatingSearchView.setShowSearchKey(true);
        // Each submitted search empties the list and notifies the adapter before requesting, so no
        // rows from the previous query remain; each search also counts as an ad turn.
        floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String currentQuery) {
                itemSelectInter();
                arrayList.clear();
                musicListAdapter.notifyDataSetChanged();
                query = currentQuery;
                kProgressHUD.show();
                getMusicList();
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }
        });

        // RateThisApp.onCreate runs before showRateDialogIfNeeded so that this launch is counted
        // against the config's thresholds.
        RateThisApp.onCreate(this);

        RateThisApp.Config config = new RateThisApp.Config(2, 3);
        RateThisApp.init(config);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items,menu);
        return true;
    }

    PermissionManager permissionManager;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions, @NonNull int[] grantResults) {
        permissionManager.checkResult(requestCode,permissions,grantResults);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * These hold the last responses and their lengths, and they persist across searches. jamCount
     * from the previous Jamendo response still bounds the SoundCloud loop.
     */
    JSONArray jsonArraySou = null;
    int souCount = 0;

    JSONArray jsonArrayJam = null;
    int jamCount = 0;

    /**
     * Requests up to 50 SoundCloud results for query and calls jamendoLoad from both the success
     * and the error callback. As a result, Jamendo is always queried second and its rows follow
     * SoundCloud's. The progress HUD shown by the search action is dismissed here, before Jamendo
     * answers.
     */
    private void getMusicList() {
        String url = "https://api-v2.soundcloud.com/search?q="+Uri.encode(query)+"&client_id="+soundCloudId+"&limit=50";
        // Because the body is null, Volley sends this request as a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonObject;
                            jsonArraySou = response.getJSONArray("collection");
                            souCount = jsonArraySou.length();

                            // The loop runs up to the larger of souCount and jamCount, but it adds
                            // rows only while i is below souCount. Iterations past that, driven by
                            // the previous search's jamCount, do nothing.
                            for (int i = 0; i < souCount || i < jamCount ; i++) {
                                if(i < souCount) {
                                    jsonObject = jsonArraySou.getJSONObject(i);
                                    // A result that lacks a field, such as a user among the tracks, is skipped alone.
                                    try {
                                        String name = jsonObject.getString("title");
                                        String image = jsonObject.getString("artwork_url");
                                        String duration = jsonObject.getString("duration");
                                        String authorid = jsonObject.getString("user_id");
                                        String authorname = jsonObject.getJSONObject("user").getString("username");
                                        String albumid = jsonObject.getString("id");
                                        String date = jsonObject.getString("created_at");
                                        String audiourl = jsonObject.getString("id");
                                        String audiodownloadurl = jsonObject.getString("id");

                                        MainElementsWebItems mainElementsWeb = new MainElementsWebItems(name, image, duration, authorid, authorname, albumid, "sou", date, "http://api.soundcloud.com/tracks/" + audiourl + "/stream?client_id=" + soundCloudId, "http://api.soundcloud.com/tracks/" + audiodownloadurl + "/stream?client_id=" + soundCloudId);
                                        arrayList.add(mainElementsWeb);

                                        Log.d("name", name + image);
                                        musicListAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            kProgressHUD.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            kProgressHUD.dismiss();
                        }
                        jamendoLoad();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        kProgressHUD.dismiss();
                        jamendoLoad();
                    }

                });
        MySingleTon.getInstance(this).addRequest(jsonObjectRequest);
    }

    /**
     * Requests up to 50 Jamendo tracks whose name matches query and adds them, tagged "jam", after
     * the SoundCloud rows. Every field is read with getString, so a track missing any field throws
     * and ends the whole loop; rows added before it stay. A network error is ignored, which leaves
     * only the SoundCloud results.
     */
    private void jamendoLoad() {
        String urlj = "https://api.jamendo.com/v3.0/tracks/?client_id=" + jamendoId + "&format=jsonpretty&limit=50&namesearch=" + Uri.encode(query);


        JsonObjectRequest jsonObjectRequestj = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, urlj, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject jsonObject;
                            jsonArrayJam = response.getJSONArray("results");
                            jamCount = jsonArrayJam.length();

                            for (int j = 0; j < jamCount; j++) {

                                jsonObject = jsonArrayJam.getJSONObject(j);
                                String name = jsonObject.getString("name");
                                String image = jsonObject.getString("image");
                                String duration = jsonObject.getString("duration");
                                String authorid = jsonObject.getString("artist_id");
                                String authorname = jsonObject.getString("artist_name");
                                String albumid = jsonObject.getString("album_name");
                                String date = jsonObject.getString("releasedate");
                                String audiourl = jsonObject.getString("audio");
                                String audiodownloadurl = jsonObject.getString("audiodownload");

                                // Jamendo supplies separate stream and download URLs, and both are
                                // passed through unchanged.
                                MainElementsWebItems mainElementsWeb = new MainElementsWebItems(name, image, duration, authorid, authorname, albumid, "jam", date, audiourl, audiodownloadurl);
                                arrayList.add(mainElementsWeb);

                                Log.d("name", name + image);
                                musicListAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        MySingleTon.getInstance(getApplicationContext()).addRequest(jsonObjectRequestj);
    }
    /**
     * Decodes standard Base64 text and reads the resulting bytes as UTF-8.
     */
    public static String decodeBase64(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }



}
