/*
 * Fetches a JSON object with Volley from a given URL and appends up to a set number of track items
 * from its results array to a caller's list, notifying the caller's adapter. getJson returns at
 * once. The caller owns the list and adapter, which are filled later when the response arrives on
 * the main thread.
 */
package com.raldarix.musicdownload.methods;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldarix.musicdownload.MySingleTon;
import com.raldarix.musicdownload.adapters.MainElementsWebAdapter;
import com.raldarix.musicdownload.items.MainElementsWebItems;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListForHome {
    private Context mCtx;
    /**
     * The list is not cleared here, so two calls with the same list append two batches. totalItems
     * caps the count: with totalItems 6 and 200 results, only the first six are read.
     */
    public void getJson(Context context, final ArrayList arrayList, final MainElementsWebAdapter arrayAdapter, final int totalItems, final String url){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If the response has no results array, getJSONArray throws and nothing is
                    // added.
                    JSONArray results = response.getJSONArray("results");
                    for (int i = 0; i < totalItems && i < results.length(); i++){
                        // Every field read below is required. A result missing any of them throws
                        // and ends the loop, but the items already added stay.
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
                        // Notified after each item, so the adapter updates as the items arrive.
                        arrayAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors are dropped without changing the list or telling the
            // caller.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request runs on the queue that MySingleTon provides for this context.
        MySingleTon.getInstance(context).addRequest(request);
    }
}
