package com.raldarix.musicdownload;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dezlum.codelabs.getjson.GetJson;
import com.google.gson.JsonObject;
import com.raldarix.musicdownload.activities.RealMainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class Splash_Activity extends AppCompatActivity {

    public static int SPLASH_DISPLAY_LENGTH = 5000;

    private  String soudID1="";
    private  String soudID2="";
    private  String soudID3="";

    private  String jamID1="";

    private String tactive="";

    private String mode="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                splashWork();
            }
        });
        thread.start();

  }


  public void splashWork()
  {
      if (isNetworkAvailable())
      {

          GetJson getJson = new GetJson();
          JsonObject jsonObject = null;
          try {
              jsonObject = getJson
                      .AsJSONObject(decodeBase64("aHR0cDovL29rZ3V5cy5jb20vYWRhbmFjYy9zZXR0aW5ncy5qc29u"));

              mode = jsonObject.get("enabled").getAsString();

              soudID1 =jsonObject.get("ad1_1").getAsString();
              soudID2 =jsonObject.get("ad1_2").getAsString();
              soudID3 =jsonObject.get("ad1_3").getAsString();
              jamID1=jsonObject.get("ad2_1").getAsString();
              jamID1=jsonObject.get("ad2_2").getAsString();
              tactive=jsonObject.get("tactive").getAsString();



          } catch (ExecutionException e) {
              e.printStackTrace();
          } catch (InterruptedException e) {
              e.printStackTrace();
          }


          Runnable searchRunnable = new Runnable() {
              /**
               * Indicate whenever the Runnable thread is alive/dead
               **/
              public boolean running = true;

              public void run() {
                  Looper.prepare();
                  while (running) {

                      if (tactive.equals("yes") && mode.equals("yes")) {

                          if (isSearchOnline(decodeBase64(soudID1)))
                          {

                              Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                              intent.putExtra("isAd1", soudID1);
                              intent.putExtra("isAd2", jamID1);
                              intent.putExtra("enabled", "yes");
                              intent.putExtra("activeT", "yes");
                              startActivity(intent);
                              finish();
                              Toast.makeText(Splash_Activity.this, "1 u", Toast.LENGTH_SHORT).show();
                              running = false;
                          } else if (isSearchOnline(decodeBase64(soudID2)))
                          {

                              Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                              intent.putExtra("isAd1", soudID2);
                              intent.putExtra("isAd2", jamID1);
                              intent.putExtra("enabled", "yes");
                              intent.putExtra("activeT", "yes");
                              startActivity(intent);
                              finish();
                              Toast.makeText(Splash_Activity.this, "2 u", Toast.LENGTH_SHORT).show();
                              running = false;
                          } else if (isSearchOnline(decodeBase64(soudID3)))
                          {

                              Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                              intent.putExtra("isAd1", soudID3);
                              intent.putExtra("isAd2", jamID1);
                              intent.putExtra("enabled", "yes");
                              intent.putExtra("activeT", "yes");
                              startActivity(intent);
                              finish();
                              Toast.makeText(Splash_Activity.this, "3 u", Toast.LENGTH_SHORT).show();

                              running = false;
                          } else
                          {
                              // Only Jamendo is available
                              Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                              intent.putExtra("isAd1", jamID1);
                              intent.putExtra("isAd2", jamID1);
                              intent.putExtra("enabled", "no");

                              startActivity(intent);
                              finish();
                              Toast.makeText(Splash_Activity.this, "jam", Toast.LENGTH_SHORT).show();

                              running = false;

                          }

                      }


                      else if (mode.equals("yes"))
                      {

                          if (isSearchOnline(decodeBase64(soudID1)) && isOnline(decodeBase64(soudID1))) {

                              Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                              intent.putExtra("isAd1", soudID1);
                              intent.putExtra("isAd2", jamID1);
                              intent.putExtra("enabled", "yes");

                              startActivity(intent);
                              finish();
                              Toast.makeText(Splash_Activity.this, "1 d", Toast.LENGTH_SHORT).show();
                              running = false;

                          } else if (isSearchOnline(decodeBase64(soudID2)) && isOnline(decodeBase64(soudID2))) {
                              if (isOnline(decodeBase64(soudID2))) {

                                  Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                                  intent.putExtra("isAd1", soudID2);
                                  intent.putExtra("isAd2", jamID1);
                                  intent.putExtra("enabled", "yes");
                                  startActivity(intent);
                                  finish();
                                  Toast.makeText(Splash_Activity.this, "2 d", Toast.LENGTH_SHORT).show();
                                  running = false;
                              }
                          } else if (isSearchOnline(decodeBase64(soudID3)) && isOnline(decodeBase64(soudID3))) {
                              if (isOnline(decodeBase64(soudID3))) {

                                  Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                                  intent.putExtra("isAd1", soudID3);
                                  intent.putExtra("isAd2", jamID1);
                                  intent.putExtra("enabled", "yes");
                                  startActivity(intent);
                                  finish();
                                  Toast.makeText(Splash_Activity.this, "3 d", Toast.LENGTH_SHORT).show();
                                  running = false;
                              }
                          } else {

                              Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                              intent.putExtra("isAd1", jamID1);
                              intent.putExtra("isAd2", jamID1);
                              intent.putExtra("enabled", "no");

                              startActivity(intent);
                              finish();
                              Toast.makeText(Splash_Activity.this, "jam d", Toast.LENGTH_SHORT).show();

                              running = false;
                          }

                      }
                      else
                          {
                              Intent intent = new Intent(Splash_Activity.this, RealMainActivity.class);
                              intent.putExtra("isAd1", jamID1);
                              intent.putExtra("isAd2", jamID1);
                              intent.putExtra("enabled", "no");
                              startActivity(intent);
                              finish();
                              Toast.makeText(Splash_Activity.this, "jam d", Toast.LENGTH_SHORT).show();

                              running = false;
                          }
                  }
                  Looper.loop();
              }

          };
          Thread myNewThread = new Thread(searchRunnable);
          myNewThread.start();

      }

      else {
          // splashWork runs on its own thread, which has no Looper: the toast is shown from the UI thread.
          runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  Toast.makeText(Splash_Activity.this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
              }
          });
      }

  }


  // Decodes a Base64 string as UTF-8 text
  public static String decodeBase64(String encoded)
  {
      byte[] data = Base64.decode(encoded, Base64.DEFAULT);
      String decoded = "";
      try {
          decoded = new String(data, "UTF-8");
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      } finally {
          return decoded;
      }

  }



    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    public boolean isOnline(final String urlkey) {
         final boolean[] live = {false};
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            final long beginTime = System.currentTimeMillis();

            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL("https://api.soundcloud.com/tracks/140707837/stream?client_id=" +urlkey);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setConnectTimeout(5000); //choose your own timeframe
                        urlConnection.setReadTimeout(5000); //choose your own timeframe
                        urlConnection.connect();
                        int code = urlConnection.getResponseCode();
                        urlConnection.disconnect();
                        if (code == 200) {
                            live[0] = true;
                        }

                        // success
                    }catch (IOException ex) {
                    }
                }
            });
            t.start();
            // Busy-wait five seconds for the check thread
            do {

               if(System.currentTimeMillis() - beginTime>5000)
               {
                   return live[0];
               }

            } while (System.currentTimeMillis() - beginTime <= 5000);
        }

        return live[0];
    }


    public boolean isSearchOnline(final String urlkey) {
        final boolean[] live = {false};
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            final long beginTime = System.currentTimeMillis();

            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL("https://api-v2.soundcloud.com/search?q=dil&client_id=" +urlkey +"&limit=1");
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setConnectTimeout(5000); //choose your own timeframe
                        urlConnection.setReadTimeout(5000); //choose your own timeframe
                        urlConnection.connect();
                        int code = urlConnection.getResponseCode();
                        urlConnection.disconnect();
                        if (code == 200) {
                            live[0] = true;
                        }

                        // success
                    }catch (IOException ex) {
                    }
                }
            });
            t.start();
            // Busy-wait five seconds for the check thread
            do {

                if(System.currentTimeMillis() - beginTime>5000)
                {
                    return live[0];
                }

            } while (System.currentTimeMillis() - beginTime <= 5000);
        }

        return live[0];
    }

}
