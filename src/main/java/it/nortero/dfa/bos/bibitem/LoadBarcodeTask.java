/*
 * Fetches a JSON document over HTTP on a background thread and turns its "CALLS" array into a
 * BibDetail. The result goes to a delegate on the UI thread. doInBackground only stores the
 * response text in result, and onPostExecute parses it. Every network or URL failure leaves result
 * empty. The empty string then fails JSON parsing, so each failure path ends in a RESULT_ERROR
 * callback.
 */
package it.nortero.dfa.bos.bibitem;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBarcodeTask extends AsyncTask<String, String, Void> {
    private final static String TAG = "BOS_getBarcode";
    private BibDetail bib;
    private InputStream inputStream = null;
    private String result = "";
    private LoadAsyncTaskDelegate<BibDetail> delegate;

    public LoadBarcodeTask(LoadAsyncTaskDelegate<BibDetail> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Expects two parameters: the URL prefix first and the barcode second. They are
        // concatenated as plain text.
        String pUrl = params[0];
        String bar = params[1];
        URL url;
        URL norm_url;
        HttpURLConnection httpURLConnection;
        try {
            url = new URL(pUrl + bar);
            // The multi-argument URI constructor quotes characters that are illegal in each
            // component. For example, a prefix ending in "?b=" plus barcode "A 1" gives the query
            // "b=A%201".
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            norm_url = uri.toURL();

            try {
                httpURLConnection = (HttpURLConnection) norm_url.openConnection();
                httpURLConnection.connect();
                inputStream = (InputStream) httpURLConnection.getContent();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // Returning early still triggers onPostExecute, where the empty result fails
                // parsing and reports RESULT_ERROR.
                return null;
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
                // A read failure is only logged, so result keeps the text read so far or stays
                // empty.
                httpURLConnection.disconnect();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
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
            JSONArray jsonArray = jsonObject.getJSONArray("CALLS");
            // bib is replaced on each pass, so only the last array element is delivered. With
            // three elements, the third one reaches the delegate.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                bib = new BibDetail();
                String titolo;
                try {
                    // Encodes the title as ISO-8859-1 bytes and decodes them with the platform
                    // default charset. If the conversion throws, the raw string is kept.
                    titolo = new String(jsonObject.getString("fulltitle").getBytes("ISO-8859-1"));
                } catch (Exception e) {
                    titolo = jsonObject.getString("fulltitle");
                }

                bib.call_ext = jsonObject.getString("call_ext");
                bib.fulltitle = titolo;
                bib.location = jsonObject.getString("location");
                bib.inv = jsonObject.getString("inv");
                bib.note = jsonObject.getString("note");
                bib.status = jsonObject.getString("status");

                bib.setCALL(jsonObject.getString("nCALL"));
                bib.setBarcode( jsonObject.getString("barcode"));
                bib.setTitle(jsonObject.getString("title"));
                bib.setEntryes( jsonObject.getInt("entryes"));
                bib.setCall_bib( jsonObject.getString("call_bib"));
                bib.setCall_arm( jsonObject.getString("call_arm"));
                bib.setCall_chain( jsonObject.getString("call_chain"));
            }
            // bib is still null only when the array was empty, and that case is reported as
            // RESULT_ERROR.
            if(bib!=null) delegate.OnPostExecuteResult(LoadAsyncTaskDelegate.RESULT_OK, bib);
            else delegate.OnPostExecuteResult(LoadAsyncTaskDelegate.RESULT_ERROR);
        } catch (JSONException e) {
            Log.e(JSONException.class.getSimpleName() + " -> ", e.getMessage());
            delegate.OnPostExecuteResult(LoadAsyncTaskDelegate.RESULT_ERROR);
        }
    }
}
