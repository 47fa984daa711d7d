package com.raldarix.musicdownload.activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dezlum.codelabs.getjson.GetJson;
import com.google.gson.JsonObject;
import com.raldarix.musicdownload.AdsWork;
import com.raldarix.musicdownload.MySingleTon;
import com.raldarix.musicdownload.ProgressClass;
import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.adapters.MusicListAdapter;
import com.raldarix.musicdownload.items.MainElementsWebItems;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicList extends AppCompatActivity {

    private AdsWork adsWork;
    RecyclerView recyclerView;
    MusicListAdapter musicListAdapter;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<MainElementsWebItems> arrayList=new ArrayList<>();
    ProgressClass progressClass;
    Toolbar toolbar;
    public String key;
    String titleName;
    String url="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        // The settings are read in the background; the tracks are asked for once the url is known.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GetJson getJson = new GetJson();
                JsonObject jsonObject = null;
                try {
                    jsonObject = getJson
                            .AsJSONObject("http://settings.example/whatwhatwhat/settings.json");
                    key = jsonObject.get("jamendo_id").getAsString();


                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                url=getIntent().getStringExtra("url");

                if (url==null)
                {
                    titleName=getIntent().getStringExtra("titlename");
                    url="https://api.jamendo.com/v3.0/tracks/?client_id="+key+"&format=jsonpretty&limit=200&tags="+Uri.encode(titleName);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                getMusicList();
            }
        }.execute();

        toolbar=findViewById(R.id.customtoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressClass=new ProgressClass(this);
        progressClass.show();

        recyclerView=findViewById(R.id.music_list_recyclerview);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        musicListAdapter=new MusicListAdapter(arrayList,MusicList.this);
        recyclerView.setAdapter(musicListAdapter);

    }



    public void getMusicList()
    {

        JsonObjectRequest objectRequest=new JsonObjectRequest(
                Request.Method.DEPRECATED_GET_OR_POST,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try
                        {
                            JSONArray results=response.getJSONArray("results");
                            for (int i=0;i<results.length();i++)
                            {
                                JSONObject jsonObject=results.getJSONObject(i);
                                String name=jsonObject.getString("name");
                                String image=jsonObject.getString("image");
                                String duration=jsonObject.getString("duration");
                                String artist_id=jsonObject.getString("artist_id");
                                String artist_name=jsonObject.getString("artist_name");
                                String album_name=jsonObject.getString("album_name");
                                String license_ccurl=jsonObject.getString("license_ccurl");
                                String releasedate=jsonObject.getString("releasedate");
                                String audio=jsonObject.getString("audio");
                                String audiodownload=jsonObject.getString("audiodownload");

                                MainElementsWebItems items=new MainElementsWebItems(name,image,duration,artist_id,artist_name,album_name,license_ccurl,
                                        releasedate,audio,audiodownload);
                                arrayList.add(items);
                                Log.d("name",name+image);
                                musicListAdapter.notifyDataSetChanged();
                            }
                            progressClass.dismiss();

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressClass.dismiss();
                        Toast.makeText(MusicList.this, "There is error...please refresh", Toast.LENGTH_SHORT).show();
                    }
                }

        );

        MySingleTon.getInstance(this).addRequest(objectRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
