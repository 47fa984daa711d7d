/*
 * Builds the home screen by placing five section fragments into containers of its layout in a
 * single transaction. At the same time, a background thread fetches a settings JSON and stores its
 * Jamendo id in key. The fetch and the transaction do not wait for each other, and the section
 * fragments fetch the same settings themselves.
 */
package com.raldarix.musicdownload.mainfragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dezlum.codelabs.getjson.GetJson;
import com.google.gson.JsonObject;
import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.musicfragments.Genre_Fragment;
import com.raldarix.musicdownload.musicfragments.Instrument_Fragment;
import com.raldarix.musicdownload.musicfragments.Top_Download;
import com.raldarix.musicdownload.musicfragments.Top_Fragment;
import com.raldarix.musicdownload.musicfragments.Top_Listed;

import java.util.concurrent.ExecutionException;

public class HomeFragment extends Fragment {
    RelativeLayout instrumentLayout;

    FragmentTransaction instrumentTransaction;
    FragmentManager fragmentManager;

    /**
     * Written from the background thread, so it holds a value only once that task has finished; it
     * stays null if the fetch fails.
     */
    public String key;

    public HomeFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // The settings are read in the background, so the sections are placed without waiting for them.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    JsonObject requestResponse = new GetJson().AsJSONObject("http://config.example/app/settings.json");
                    // Only ExecutionException and InterruptedException from the fetch are caught;
                    // in those cases key keeps its previous value.
                    key = requestResponse.get("jamendo_id").getAsString();
                } catch(ExecutionException e){
                    e.printStackTrace();
                }
                catch(InterruptedException e){
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

        instrumentLayout = v.findViewById(R.id.top_head_instrument_layout);
        // getFragmentManager returns the manager that hosts this fragment, not its child manager,
        // so the sections are added alongside HomeFragment rather than nested inside it.
        fragmentManager = getFragmentManager();

        try {
            Instrument_Fragment instrument_fragment = new Instrument_Fragment();
            // All five replaces go into one commit, so the sections appear together. The commit is
            // carried out later on the main thread, after onCreateView has returned the view that
            // holds the containers.
            instrumentTransaction = fragmentManager.beginTransaction();
            instrumentTransaction.replace(R.id.top_fragment_layout, new Top_Fragment());
            instrumentTransaction.replace(R.id.top_download_layout, new Top_Download());
            instrumentTransaction.replace(R.id.genre_layout, new Genre_Fragment());
            instrumentTransaction.replace(R.id.top_listed_layout, new Top_Listed());
            instrumentTransaction.replace(R.id.top_instrument_layout, instrument_fragment);
            instrumentTransaction.commit();

        } catch (Exception e){
            // Any exception while building the transaction shows a toast, and the view is still
            // returned with its containers empty.
            Toast.makeText(getContext(), "There is error...please refresh", Toast.LENGTH_SHORT).show();
        }
        return v;
    }
}
