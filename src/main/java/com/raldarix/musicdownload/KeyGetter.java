package com.raldarix.musicdownload;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutionException;

public class KeyGetter {

    public KeyGetter() {
    }

    public String sjsonjamendo=null;

    /**
     * Fetches the settings in the background through GetKey and waits for it, so callers get the
     * jamendo_id; if the wait fails, whatever sjsonjamendo held.
     */
    public String mKey(){
        try {
            return new GetKey().execute().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return sjsonjamendo;
    }

    public class GetKey extends AsyncTask<Void, Void, String> {

        String jamendoid;

        /**
         * Same settings address as MODESERVER in Config and the one read in MainActivity.
         */
        String json_url = "http://settings.example/app/settings.json";

        @Override
        public String doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();


            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(json_url);

            // A null response skips parsing and logging, so sjsonjamendo keeps its previous value.
            if (jsonStr != null) {
                String soundcloudid = null;
                String isusesoundcloud = null;
                try {
                    // All three keys are read in one try block; if a key is missing or the JSON is
                    // malformed, the reads after it are skipped and their values stay as before.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    soundcloudid = jsonObj.getString("soundcloud_id");
                    isusesoundcloud = jsonObj.getString("enable_soundcloud");
                    sjsonjamendo = jsonObj.getString("jamendo_id");

                } catch (final JSONException e) {

                    e.printStackTrace();
                }

                // Log.d rejects null messages, so missing values are logged as "null"
                Log.d("soundcloud",String.valueOf(soundcloudid));
                Log.d("isusesoundcloud",String.valueOf(isusesoundcloud));
                Log.d("jsonjamendo",String.valueOf(sjsonjamendo));
            }


            // This returns the shared field, so the result equals what other readers of
            // sjsonjamendo see.
            return sjsonjamendo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

        }

    }


}
