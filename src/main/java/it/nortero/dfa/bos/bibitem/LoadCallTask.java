/*
 * Fetches one "CALLS" JSON document in the background and writes its fields straight into the
 * TextViews held by the given BibDetail. No result is reported back. Each parse or view error is
 * logged and not rethrown.
 */
package it.nortero.dfa.bos.bibitem;

import android.os.AsyncTask;
import android.util.Log;

import it.nortero.dfa.bos.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadCallTask extends AsyncTask<URL, String, Void> {
    private InputStream inputStream = null;
    private String result = "";
    private HttpURLConnection httpURLConnection = null;
    /**
     * bib must have been built with an activity, otherwise its TextView fields are null.
     */
    protected BibDetail bib;

    public LoadCallTask(BibDetail bib) {
        this.bib = bib;
    }

    @Override
    protected Void doInBackground(URL... params) {

        try {
            httpURLConnection = (HttpURLConnection) params[0].openConnection();
            httpURLConnection.connect();
            // On failure, inputStream stays null, the read below throws and is logged, and result
            // stays empty, so parsing fails quietly.
            inputStream = (InputStream) httpURLConnection.getContent();
        } catch (IOException e) {
            e.printStackTrace();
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
            Log.e("Errore di conversione", err.toString());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("CALLS");
            // Every element writes to the same views, so the last element's values are what stay
            // on screen.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String titolo;
                try {

                    // Re-decodes the ISO-8859-1 bytes with the platform default charset. If the
                    // conversion throws, the unconverted title is used.
                    titolo = new String(jsonObject.getString("fulltitle").getBytes("ISO-8859-1"));
                } catch (Exception e) {
                    titolo = jsonObject.getString("fulltitle");
                }
                String barcode = jsonObject.getString("barcode");
                // An empty barcode shows the string resource instead of blank text.
                if(barcode.length() != 0)
                    bib.textViewBarcodeText.setText(barcode);
                else
                    bib.textViewBarcodeText.setText(R.string.no_qr_code_mesage);
                bib.textViewCall_ext.setText(jsonObject.getString("call_ext"));
                bib.textViewFulltitle.setText(titolo);
                bib.textViewLocation.setText(jsonObject.getString("location"));
                bib.textViewInv.setText(jsonObject.getString("inv"));
                bib.textViewNote.setText(jsonObject.getString("note"));
                bib.textViewStatus.setText(jsonObject.getString("status"));
            }
        } catch (JSONException e) {
            Log.e(JSONException.class.getSimpleName() + " -> ", e.getMessage());
        } catch (Exception e) {
            Log.e(Exception.class.getSimpleName() + " -> ", e.getMessage());

        }
    }
}
