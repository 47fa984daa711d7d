/*
 * Shows a three-column grid of categories built locally from the instruments_name string array,
 * with no network request. Each name is paired with the image at the same position in
 * InstList.images. The adapter receives the list together with the genre item count from Config.
 */
package com.raldarix.musicdownload.musicfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.Config;
import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.activities.InstList;
import com.raldarix.musicdownload.adapters.MainElementsAdapter;
import com.raldarix.musicdownload.items.MainElementsItems;

import java.util.ArrayList;

public class Genre_Fragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    MainElementsAdapter arrayAdapter;
    String genreCatArray[];

    /**
     * Read by position, so it needs at least as many entries as instruments_name, or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    int images[] = InstList.images;

    int totalItems = Config.GENRE_TOTAL_ITEMS;

    ArrayList<MainElementsItems> arrayList = new ArrayList<MainElementsItems>();
    public Genre_Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_genre_, container, false);

        genreCatArray = getResources().getStringArray(R.array.instruments_name);

        recyclerView = view.findViewById(R.id.genre_main_recycler);
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        int x = 0;
        // Cleared so that rebuilding the view, which keeps this fragment's fields, does not add
        // the categories twice.
        arrayList.clear();
        for (String category : genreCatArray){
            // Upper-cases the first letter and lower-cases the rest, so "ROCK" becomes "Rock".
            // Each name must be non-empty, or substring(0, 1) throws.
            String categoryBuild = category.substring(0, 1).toUpperCase() + category.substring(1).toLowerCase();
            MainElementsItems item = new MainElementsItems(categoryBuild, images[x]);
            arrayList.add(item);
            x++;
        }

        arrayAdapter = new MainElementsAdapter(arrayList, totalItems, getContext());

        recyclerView.setAdapter(arrayAdapter);

        return view;
    }

}
