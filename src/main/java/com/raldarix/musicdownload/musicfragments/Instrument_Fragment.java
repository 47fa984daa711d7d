/*
 * Searches for tracks matching the query held by MainActivity and lists them in a vertical
 * RecyclerView. A background task first reads a settings JSON into three fields: the Jamendo id, a
 * SoundCloud mode flag and a SoundCloud id. When that task ends, getMusicList uses SoundCloud if
 * the flag is "yes" and a query exists, and Jamendo otherwise. It sends one Volley request whose
 * callback appends items to the shared list and notifies the adapter. The nested GetMusicMode task
 * writes the same three fields from an alternate settings file.
 */
package com.raldarix.musicdownload.musicfragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dezlum.codelabs.getjson.GetJson;
import com.google.gson.JsonObject;
import com.raldarix.musicdownload.MainActivity;
import com.raldarix.musicdownload.MySingleTon;
import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.adapters.MusicListAdapter;
import com.raldarix.musicdownload.items.MainElementsWebItems;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Instrument_Fragment extends Fragment {

    RecyclerView recyclerView;
    MusicListAdapter musicListAdapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Starts as an empty string rather than null, so the equals check in getMusicList works even
     * when the settings fetch fails; the search then goes to Jamendo.
     */
    private String getMode = "";

    /**
     * Written from a background thread and read in getMusicList, which runs from onPostExecute
     * after the task has ended.
     */
    public String SoundcloudAPI = "";
    public String jsonJamendoApi = "";

    /**
     * Shared with musicListAdapter; responses append to it, and nothing here clears it.
     */
    ArrayList<MainElementsWebItems> arrayList = new ArrayList<MainElementsWebItems>();

    String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instrument_, container, false);
        recyclerView = view.findViewById(R.id.music_list_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The settings are read in the background; the search is sent once the keys are known.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    JsonObject requestResponse = new GetJson().AsJSONObject("http://config.example/app/settings.json");
                    //Setting key for apis to call these variables
                    jsonJamendoApi = requestResponse.get("jamendo_id").getAsString();
                    getMode = requestResponse.get("enable_soundcloud").getAsString();
                    SoundcloudAPI = requestResponse.get("soundcloud_id").getAsString();

                } catch(ExecutionException e){
                    e.printStackTrace();
                }
                catch(InterruptedException e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A later search may have replaced this fragment by then.
                if (isAdded()) {
                    // onPostExecute runs on the main thread after onCreateView has returned, so
                    // query and musicListAdapter are already set when the search starts.
                    getMusicList();
                }
            }
        }.execute();

        // Expects the host activity to be MainActivity and its bundle to hold a "query" entry; a
        // null value keeps getMusicList off the SoundCloud branch.
        query = ((MainActivity)getActivity()).getMyData().getString("query");

        musicListAdapter = new MusicListAdapter(arrayList, getContext());
        recyclerView.setAdapter(musicListAdapter);

        return view;
    }

    //get music list of soundcloud or jamendocloud with query
    public void getMusicList(){
        // Both branches only append to arrayList, so a second call adds a second batch.
        String url = "";
        if (getMode.equals("yes") && query != null){
            // Uri.encode percent-escapes the query, so "lo fi" becomes "lo%20fi".
            String queryname = Uri.encode(query);
            // Asks SoundCloud for at most 30 results.
            url = "https://api-v2.soundcloud.com/search?q=" + queryname + "&client_id=" + SoundcloudAPI + "&limit=30";

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // SoundCloud returns its matches in a collection array; if that array is
                        // missing, this throws and nothing is added.
                        JSONArray results = response.getJSONArray("collection");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject jsonObject = results.getJSONObject(i);
                            // A result that lacks a field, such as a user among the tracks, is skipped alone.
                            try {
                                String detailsName = jsonObject.getString("title");
                                String detailsImage = jsonObject.getString("artwork_url");

                                //for data passing
                                String detailsDuration = jsonObject.getString("duration");
                                String detailsArtistId = jsonObject.getString("user_id");
                                // The artist name comes from the nested user object, so a result
                                // without one throws and is skipped by the inner catch.
                                String detailsArtistName = jsonObject.getJSONObject("user").getString("username");
                                String detailsAlbumName = jsonObject.getString("kind");
                                String detailsLicenseCC = jsonObject.getString("license");
                                String detailsReleaseDate = jsonObject.getString("created_at");
                                // Both audio fields are the track id. The item gets the same
                                // stream URL, built from that id and the SoundCloud id, for both
                                // playing and downloading.
                                String detailsAudioDown = jsonObject.getString("id");
                                String detailsAudio = jsonObject.getString("id");
                                //items from JSON path
                                MainElementsWebItems item = new MainElementsWebItems(detailsName, detailsImage, detailsDuration, detailsArtistId, detailsArtistName,detailsAlbumName, detailsLicenseCC, detailsReleaseDate, "http://api.soundcloud.com/tracks/" + detailsAudio + "/stream?client_id=" + SoundcloudAPI, "http://api.soundcloud.com/tracks/" + detailsAudioDown + "/stream?client_id=" + SoundcloudAPI);
                                arrayList.add(item);

                                Log.d("name", detailsName+detailsImage);
                                // Notified after each added item, so the list grows as results are
                                // parsed.
                                musicListAdapter.notifyDataSetChanged();
                            } catch (JSONException e){
                                e.printStackTrace();
                            }

                        }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // An error here leaves the list as it was and shows no message; the Jamendo branch
                // behaves the same way.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            MySingleTon.getInstance(getContext()).addRequest(request);
        }else {
            // Asks Jamendo for up to 50 results; the request is sent even if the settings fetch
            // left the Jamendo id empty.
            String url1 = "https://api.jamendo.com/v3.0/tracks/?client_id=" + jsonJamendoApi + "&format=jsonpretty&limit=50&namesearch=" + Uri.encode(query);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, url1, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray results = response.getJSONArray("results");
                        // Unlike the SoundCloud branch, there is no per-item catch: a result
                        // missing any field ends the loop, though earlier items stay.
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject jsonObject = results.getJSONObject(i);
                            String detailsName = jsonObject.getString("name");
                            String detailsImage = jsonObject.getString("image");

                            //for data passing
                            String detailsDuration = jsonObject.getString("duration");
                            String detailsArtistId = jsonObject.getString("artist_id");
                            String detailsArtistName = jsonObject.getString("artist_name");
                            String detailsAlbumName = jsonObject.getString("album_name");
                            String detailsLicenseCC = jsonObject.getString("license_ccurl");
                            String detailsReleaseDate = jsonObject.getString("releasedate");
                            String detailsAudio = jsonObject.getString("audio");
                            String detailsAudioDown = jsonObject.getString("audiodownload");
                            //items from JSON path
                            MainElementsWebItems item = new MainElementsWebItems(detailsName, detailsImage, detailsDuration, detailsArtistId, detailsArtistName,detailsAlbumName, detailsLicenseCC, detailsReleaseDate, detailsAudio, detailsAudioDown);
                            arrayList.add(item);

                            Log.d("name", detailsName+detailsImage);
                            musicListAdapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            MySingleTon.getInstance(getContext()).addRequest(request);
        }
    }

    //Getting soundcloud api from server
    public class GetMusicMode extends AsyncTask<Void, Void, Void>{

        /**
         * Runs off the main thread. Unlike the task in onCreateView, its onPostExecute only calls
         * super, so changing the fields does not start getMusicList.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            getSoundCloudKey();
            return null;
        }

        //Getting Sound Cloud key and Mode
        public void getSoundCloudKey(){
            try {
                // Reads the alternate settings file into the same fields of the enclosing
                // fragment, so whichever task finishes last decides the keys.
                JsonObject requestResponse = new GetJson().AsJSONObject("http://config.example/app/alt/settings.json");
                //Setting key for apis to call these variables
                jsonJamendoApi = requestResponse.get("jamendo_id").getAsString();
                getMode = requestResponse.get("enable_soundcloud").getAsString();
                SoundcloudAPI = requestResponse.get("soundcloud_id").getAsString();

            } catch(ExecutionException e){
                e.printStackTrace();
            }
            catch(InterruptedException e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }



}
