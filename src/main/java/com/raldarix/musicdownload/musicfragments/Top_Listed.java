/*
 * Inflates the fragment_top__listed layout and does nothing more: it holds no state, loads no data
 * and wires no views, so the layout is shown exactly as declared.
 */
package com.raldarix.musicdownload.musicfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.raldarix.musicdownload.R;

public class Top_Listed extends Fragment {


    public Top_Listed() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_top__listed, container, false);
    }

}
