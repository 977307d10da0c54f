/*
 * Sends a bibitem's CALL and barcode to a "setBarcode.php" endpoint in the background. If the JSON
 * reply has status "ok", it closes the calling BibitemActivity with the item attached. The base
 * address comes from the "rest_base" shared preference. There is no constructor, so bibitem and
 * context must be assigned before execute; otherwise doInBackground throws on the first access.
 */
package it.nortero.dfa.bos.bibitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import it.nortero.dfa.bos.Bibitem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBarcodeTask extends AsyncTask<String, String, Void> {
    public Bibitem bibitem;
    private InputStream inputStream = null;
    private String result = "";
    final static String TAG = "BOS_UpdBarcode";
    public BibitemActivity context;

    @Override
    protected Void doInBackground(String... params) {
        // Both values come from bibitem, so any execute() parameters are ignored.
        String call = this.bibitem.getCALL();
        String bar = this.bibitem.getBarcode();

        URL url;
        URL norm_url;
        HttpURLConnection httpURLConnection = null;
        try {
            SharedPreferences pref = context.getSharedPreferences("BOS_SETTING_FILE", Context.MODE_PRIVATE);
            // A missing preference yields the text "null" as the prefix. That makes the URL
            // malformed, so the catch below logs it and result stays empty.
            final String rest_base = pref.getString("rest_base", null);
            // The values are concatenated unescaped; the URI step below quotes them. For example,
            // CALL "12" and barcode "AB 3" give the query "pCALL=12&pBarcode=AB%203".
            url = new URL(rest_base + "setBarcode.php?" + "pCALL=" + call + "&pBarcode="+bar);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            norm_url = uri.toURL();

            try {
                httpURLConnection = (HttpURLConnection) norm_url.openConnection();
                httpURLConnection.connect();
                inputStream = (InputStream) httpURLConnection.getContent();
            } catch (IOException e) {
                // The method does not return here, so the read below runs with a null stream,
                // throws, and is logged.
                Log.e(TAG, e.getMessage());

            }

            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String linea;
                while ((linea = bufferedReader.readLine()) != null) {
                    stringBuilder.append(linea);
                }
                result = stringBuilder.toString();
                inputStream.close();
                httpURLConnection.disconnect();
            } catch (Exception err) {
                Log.e(TAG, err.getMessage());
            }
        } catch (MalformedURLException | URISyntaxException e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only an exact "ok" status finishes the activity. It returns the item in the
            // "Bibitem" extra, with the result code RESULT_CANCELED.
            if (Objects.equals(jsonObject.getString("status"), "ok")) {
                Intent data = new Intent();
                data.putExtra("Bibitem", bibitem);
                context.setResult(Activity.RESULT_CANCELED, data);
                context.finish();
            } else {
                // Any other status logs the reply's "error" field. If that field is absent,
                // getString throws and the catch logs it instead.
                Log.e(TAG, jsonObject.getString("error"));
            }
        } catch (JSONException e) {
            Log.e(JSONException.class.getSimpleName() + " -> ", e.getMessage());
        }
    }
}
