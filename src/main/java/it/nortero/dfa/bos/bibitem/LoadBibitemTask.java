/*
 * Downloads the "CALLS" JSON list and refills caller-supplied lists with one plain Bibitem per
 * element. It signals success or failure through an optional delegate. The caller must assign
 * adapter and arrayListBibitem before execute; arrayListBibitemFull is optional. The network read
 * runs on a background thread, and parsing plus list changes run on the UI thread in
 * onPostExecute.
 */
package it.nortero.dfa.bos.bibitem;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import it.nortero.dfa.bos.Bibitem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBibitemTask extends AsyncTask<URL, String, Void> {
    private InputStream inputStream = null;
    private String result = "";
    /**
     * When adapter is null, nothing is parsed and the delegate gets RESULT_ERROR. When adapter is
     * set, arrayListBibitem must also be non-null, because it is cleared and filled unguarded.
     */
    public ArrayAdapter<Bibitem> adapter;
    public ArrayList<Bibitem> arrayListBibitem;
    public ArrayList<Bibitem> arrayListBibitemFull;
    private LoadAsyncTaskDelegate<BibDetail> delegate;

    public LoadBibitemTask(LoadAsyncTaskDelegate<BibDetail> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(URL... params) {

        HttpURLConnection httpURLConnection = null;
        try {
            // If opening the connection fails, inputStream and httpURLConnection stay null. The
            // read block then throws, and the catch logs it, leaving result empty.
            httpURLConnection = (HttpURLConnection) params[0].openConnection();
            httpURLConnection.connect();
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

        // result is "" on any failure, and new JSONObject("") throws in onPostExecute, which ends
        // in RESULT_ERROR.
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("CALLS");
            if (adapter != null) {
                // All lists are cleared before parsing. If a later element lacks a key, the lists
                // keep only the items added before the exception.
                adapter.clear();
                arrayListBibitem.clear();
                if (arrayListBibitemFull != null) arrayListBibitemFull.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    Bibitem bib = new Bibitem();
                    bib.setCALL(jsonObject.getString("nCALL"));
                    bib.setBarcode( jsonObject.getString("barcode"));
                    bib.setTitle(jsonObject.getString("title"));
                    bib.setEntryes( jsonObject.getInt("entryes"));
                    bib.setCall_bib( jsonObject.getString("call_bib"));
                    bib.setCall_arm( jsonObject.getString("call_arm"));
                    bib.setCall_chain( jsonObject.getString("call_chain"));

                    // Items go into the lists directly, not through the adapter. The same Bibitem
                    // instance is shared by both lists.
                    arrayListBibitem.add(bib);
                    if (arrayListBibitemFull != null) arrayListBibitemFull.add(bib);
                }
                // The delegate may be null, and every callback is guarded for that case.
                if(delegate != null) delegate.OnPostExecuteResult(LoadAsyncTaskDelegate.RESULT_OK);
            } else if(delegate != null) delegate.OnPostExecuteResult(LoadAsyncTaskDelegate.RESULT_ERROR);
        } catch (JSONException e) {
            Log.e(JSONException.class.getSimpleName() + " -> ", e.getMessage());
            if(delegate != null) delegate.OnPostExecuteResult(LoadAsyncTaskDelegate.RESULT_ERROR);
        }
    }
}
