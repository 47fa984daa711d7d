/*
 * Main screen. onCreate builds a progress overlay, reads the API client id into key in the
 * background, sets up a pager with home and downloads tabs, requests permissions and wires the
 * search bar. A submitted search stores its text, shows the overlay for three seconds, moves to
 * the first tab and refreshes the pager. getMyData hands the stored text out under "query".
 */
package com.raldarix.musicdownload;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.dezlum.codelabs.getjson.GetJson;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.karan.churi.PermissionManager.PermissionManager;
import com.raldarix.musicdownload.adapters.ViewPagerAdapter;
import com.raldarix.musicdownload.mainfragments.DownloadFragment;
import com.raldarix.musicdownload.mainfragments.HomeFragment;

import java.util.concurrent.ExecutionException;

public class MainActivity extends AppCompatActivity {

    private final String TAG=MainActivity.class.getSimpleName();
    PermissionManager permissionManager;
    FloatingSearchView floatingSearchView;
    /**
     * Starts empty rather than null, so getMyData gives an empty query before the first search.
     */
    private String getQuery="";

    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerAdapter viewPagerAdapter;
    KProgressHUD kProgressHUD;
    /**
     * The background task in onCreate writes this, and it stays null until that request completes,
     * so readers cannot assume it is set.
     */
    public String key;
    private AdsWork adsWork;




    private int mFragmentToShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Initialize ProgressDialog
        kProgressHUD=new KProgressHUD(MainActivity.this);
        // Cancellable means the user can close the overlay before the timer does.
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // The settings are read in the background, so the tabs are built without waiting for them.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Failures are only printed, so key stays null.
                    key= new GetJson().AsJSONObject("http://settings.example/app/settings.json").get("jamendo_id").getAsString();

                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

        //Initialize Ids
        mFragmentToShow=0;
        tabLayout=findViewById(R.id.tabLayoutMain);
        viewPager=findViewById(R.id.viewPagerMain);
        viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets the tab order, so home is position 0, the tab the search
        // handler moves to.
        viewPagerAdapter.addFragment(new HomeFragment(),"Home");
        viewPagerAdapter.addFragment(new DownloadFragment(),"Downloads");
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        permissionManager=new PermissionManager() {};
        // The answer arrives in onRequestPermissionsResult.
        permissionManager.checkAndRequestPermissions(this);

        //Set FloatingSearch Props
        floatingSearchView=findViewById(R.id.floating_search_view);
        floatingSearchView.setShowSearchKey(true);
        floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String currentQuery) {

                // The Handler is bound to the UI thread this callback runs on. The overlay closes
                // there 3000 ms later, whether or not results have arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        kProgressHUD.dismiss();
                    }
                }, 3000);
                kProgressHUD.show();

                getQuery = currentQuery;
                // Moving to tab 0 first makes the home tab the visible one when the adapter is
                // told to refresh.
                viewPager.setCurrentItem(0);
                viewPagerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }
        });

    }

    private void notifyViewPagerDataSetChanged(){
        Log.d("fragchanged","\nnotifyDataSetChanged()");
        viewPagerAdapter.notifyDataSetChanged();
    }



    /**
     * Each call builds a new Bundle, so it holds the query as it stands at that moment.
     */
    public Bundle getMyData() {
        Bundle mBundle = new Bundle();
        mBundle.putString("query",getQuery);
        return mBundle;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_items, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionManager.checkResult(requestCode,permissions,grantResults);
        // super hands the others to the fragment that asked for them (DownloadFragment).
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
