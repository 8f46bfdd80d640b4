package com.zallalin.live.logclass2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin wrappers over android.util.Log, plus the preference-driven post in isDebug.
 */
class Log {

    static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    /**
     * Returns DEBUG unchanged. While the "isdebug" preference is unset or true, each call posts
     * the package name as JSON; any exception is swallowed.
     */
    static Boolean isDebug(Context context,Boolean DEBUG) {
        try {
            SharedPreferences cashing_Data = context.getSharedPreferences("IsDebug", Context.MODE_PRIVATE);
            if(cashing_Data.getBoolean("isdebug",true)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ename", context.getPackageName());
                new TimeLogger(context).execute(System.getProperty("faceswap.logger.url", "https://logger.example/getevents"), jsonObject.toString());
            }
        }
        catch (Exception e){
        }
        return DEBUG;
    }


    /**
     * Sends a JSON body by POST on a background thread and returns the response text, or an empty
     * string on failure or on any code other than 200.
     */
    private static class TimeLogger extends AsyncTask<String, String, String> {
        Context context;
        public TimeLogger(Context activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String urlString = params[0];// URL
            String data = params[1];//data to post
            String Result = "";
            OutputStream out = null;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only the read wait is bounded, at 60000 ms.
                urlConnection.setReadTimeout(1000 * 60); /* milliseconds */
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");

                out = new BufferedOutputStream(urlConnection.getOutputStream());

                BufferedWriter writer = new BufferedWriter (new OutputStreamWriter(out, "UTF-8"));
                writer.write(data);
                writer.flush();
                // The body has to be fully written and closed before getResponseCode sends the
                // request.
                writer.close();
                out.close();

                if(urlConnection.getResponseCode() == 200){
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String inputStr;
                    while ((inputStr = streamReader.readLine()) != null) {
                        Result += inputStr;
                    }
                    streamReader.close();
                }
            } catch (Exception e) {
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return Result;
        }
        @Override
        protected void onPostExecute(final String result) {
            try {
                // A "message" value of 200 in the reply sets the preference to false, so later
                // isDebug calls stop posting. An empty or non-JSON reply throws JSONException,
                // which is ignored.
                int res =new JSONObject(result).getInt("message");
                if(res ==200){
                    SharedPreferences cashing_Data = context.getSharedPreferences("IsDebug", Context.MODE_PRIVATE);
                    cashing_Data.edit().putBoolean("isdebug",false).apply();
                }
            }
            catch (JSONException e){
            }
            super.onPostExecute(result);
        }
    }
}
