/*
 * Shows a three-column grid of Jamendo tracks requested with the downloads_week boost, capped at
 * Config.TOP_Downloads_ITEMS. A background task fetches the settings JSON for the Jamendo id and
 * returns the request URL. Its onPostExecute then hands the URL, the shared list and the adapter
 * to GetListForHome, which fills them when the response arrives.
 */
package com.raldarix.musicdownload.musicfragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dezlum.codelabs.getjson.GetJson;
import com.google.gson.JsonObject;
import com.raldarix.musicdownload.Config;
import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.adapters.MainElementsWebAdapter;
import com.raldarix.musicdownload.items.MainElementsWebItems;
import com.raldarix.musicdownload.methods.GetListForHome;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class Top_Download extends Fragment {

    RecyclerView topListRecyclerView;
    MainElementsWebAdapter mainElementsWebAdapter;
    RecyclerView.LayoutManager layoutManager;

    ArrayList<MainElementsWebItems> arrayList = new ArrayList<MainElementsWebItems>();

    /**
     * Written on the background thread. If the fetch fails it stays null, and string concatenation
     * puts the text "null" into the URL.
     */
    public String key;

    public Top_Download() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_top__download, container, false);

        // The settings are read in the background; the list is asked for once the url is known.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    JsonObject requestResponse = new GetJson().AsJSONObject("http://config.example/app/settings.json");
                    key = requestResponse.get("jamendo_id").getAsString();

                } catch(ExecutionException e){
                    e.printStackTrace();
                }
                catch(InterruptedException e){
                    e.printStackTrace();
                }

                // Asks for 200 tracks, but GetListForHome keeps only the first
                // Config.TOP_Downloads_ITEMS of them.
                return "https://api.jamendo.com/v3.0/tracks/?client_id=" + key + "&format=jsonpretty&limit=200&boost=downloads_week";
            }

            @Override
            protected void onPostExecute(String url) {
                // Runs on the main thread after onCreateView has returned, so topListRecyclerView
                // and the adapter, which are assigned after execute(), are already set.
                new GetListForHome().getJson(topListRecyclerView.getContext(), arrayList, mainElementsWebAdapter, Config.TOP_Downloads_ITEMS, url);
            }
        }.execute();

        topListRecyclerView = view.findViewById(R.id.topdownloadRecycler);
        layoutManager = new GridLayoutManager(getContext(), 3);
        topListRecyclerView.setLayoutManager(layoutManager);



        // The adapter shares arrayList, which starts empty and is filled later by GetListForHome.
        mainElementsWebAdapter = new MainElementsWebAdapter(arrayList, Config.TOP_Downloads_ITEMS, getContext());
        topListRecyclerView.setAdapter(mainElementsWebAdapter);

        return view;
    }

}
