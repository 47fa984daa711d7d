/*
 * Shows a three-column grid of Jamendo tracks requested with the popularity_week boost, capped at
 * Config.TOP_TOTAL_ITEMS. A background task fetches the settings JSON for the Jamendo id and
 * stores the request URL in a field. Its onPostExecute then passes that URL, the shared list and
 * the adapter to GetListForHome, which fills the list when the response arrives.
 */
package com.raldarix.musicdownload.musicfragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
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

public class Top_Fragment extends Fragment {

    RecyclerView topListRecyclerView;
    MainElementsWebAdapter mainElementsWebAdapter;
    RecyclerView.LayoutManager layoutManager;
    AppCompatImageButton topExpandBtn;

    ArrayList<MainElementsWebItems> arrayList = new ArrayList<MainElementsWebItems>();

    public String key;
    /**
     * Written in doInBackground and read in onPostExecute, and AsyncTask makes the write visible
     * to the main thread. It starts as an empty string, so it is never null.
     */
    String url = "";

    public Top_Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_top_, container, false);

        // The settings are read in the background; the list is asked for once the url is known.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    JsonObject requestResponse = new GetJson().AsJSONObject("http://config.example/app/settings.json");
                    key = requestResponse.get("jamendo_id").getAsString();

                } catch(ExecutionException e){
                    e.printStackTrace();
                }
                catch(InterruptedException e){
                    e.printStackTrace();
                }

                // Built even when the fetch failed, from whatever key holds then. It asks for 200
                // results, but GetListForHome keeps only Config.TOP_TOTAL_ITEMS of them.
                url = "https://api.jamendo.com/v3.0/tracks/?client_id=" + key + "&format=jsonpretty&limit=200&boost=popularity_week";
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after onCreateView has returned, so topListRecyclerView
                // and mainElementsWebAdapter are already assigned.
                new GetListForHome().getJson(topListRecyclerView.getContext(), arrayList, mainElementsWebAdapter, Config.TOP_TOTAL_ITEMS, url);
            }
        }.execute();


        topExpandBtn = view.findViewById(R.id.top_music_expand_Btn);
        topListRecyclerView = view.findViewById(R.id.toplistRecyclerView);
        layoutManager = new GridLayoutManager(getContext(), 3);
        topListRecyclerView.setLayoutManager(layoutManager);


        // Shares arrayList with GetListForHome, so the grid starts empty and fills when the
        // response arrives.
        mainElementsWebAdapter = new MainElementsWebAdapter(arrayList, Config.TOP_TOTAL_ITEMS, getContext());
        topListRecyclerView.setAdapter(mainElementsWebAdapter);

        return view;
    }

}
