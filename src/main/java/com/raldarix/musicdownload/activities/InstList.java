package com.raldarix.musicdownload.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.AdsWork;
import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.adapters.MainElementsAdapter;
import com.raldarix.musicdownload.items.MainElementsItems;

import java.util.ArrayList;

public class InstList extends AppCompatActivity {
    private AdsWork adsWork;
    Toolbar toolbar;
    RecyclerView recyclerView;
    MainElementsAdapter mainElementsAdapter;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<MainElementsItems> arrayList=new ArrayList<>();
    String[] instrument_names;
    // one placeholder image per name of instruments_name, in the same order; Genre_Fragment shows them too
    public static int[] images={
            R.drawable.inst_piano, R.drawable.inst_guitar, R.drawable.inst_violin, R.drawable.inst_drums,
            R.drawable.inst_flute, R.drawable.inst_saxophone, R.drawable.inst_trumpet, R.drawable.inst_cello,
            R.drawable.inst_organ, R.drawable.inst_bass, R.drawable.inst_harp
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inst_list);

        toolbar=findViewById(R.id.customtoolbar);
        toolbar.setTitle("Instruments");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView=findViewById(R.id.inst_recycler);
        layoutManager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        int i=0;
        instrument_names=getResources().getStringArray(R.array.instruments_name);
        arrayList.clear();

        for (String name : instrument_names)
        {

            MainElementsItems mainElementsItems=new MainElementsItems(name,images[i]);
            arrayList.add(mainElementsItems);
            i++;
        }


        mainElementsAdapter=new MainElementsAdapter(arrayList,11,InstList.this);
        recyclerView.setAdapter(mainElementsAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
