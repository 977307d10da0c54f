package it.nortero.dfa.bos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import it.nortero.dfa.bos.bibitem.BibDetail;
import it.nortero.dfa.bos.bibitem.BibitemActivity;
import it.nortero.dfa.bos.bibitem.LoadAsyncTaskDelegate;
import it.nortero.dfa.bos.bibitem.LoadBarcodeTask;
import it.nortero.dfa.bos.bibitem.LoadBibitemTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends Activity implements LoadAsyncTaskDelegate<BibDetail> {
    final static String TAG = "BOS_Main";
    private final ArrayList<Bibitem> arrayListBibitem = new ArrayList<>();
    private ArrayAdapter<Bibitem> adapter;
    private SharedPreferences pref;
    private int errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pref = getSharedPreferences("BOS_SETTING_FILE", MODE_PRIVATE);
        final EditText editTextRestBase = findViewById(R.id.editTextRestBase);
        final EditText editTextBarcode = findViewById(R.id.editTextBarcode);
        editTextRestBase.setText(pref.getString("rest_base", ""));

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayListBibitem);
        ListView listViewBibitem = findViewById(R.id.listViewBibitem);
        listViewBibitem.setAdapter(adapter);
        listViewBibitem.setOnItemClickListener((parent, view, position, id) -> openBibitem(arrayListBibitem.get(position)));

        findViewById(R.id.buttonLoad).setOnClickListener(v -> {
            pref.edit().putString("rest_base", editTextRestBase.getText().toString()).apply();
            loadBibitem();
        });
        findViewById(R.id.buttonFind).setOnClickListener(v -> {
            errorMessage = R.string.barcode_not_found;
            new LoadBarcodeTask(this).execute(pref.getString("rest_base", "") + "getBarcode.php?pBarcode=", editTextBarcode.getText().toString());
        });
    }

    private void loadBibitem() {
        errorMessage = R.string.load_error;
        LoadBibitemTask task = new LoadBibitemTask(this);
        task.adapter = adapter;
        task.arrayListBibitem = arrayListBibitem;
        try {
            task.execute(new URL(pref.getString("rest_base", "") + "getCalls.php"));
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
            OnPostExecuteResult(LoadAsyncTaskDelegate.RESULT_ERROR);
        }
    }

    private void openBibitem(Bibitem bibitem) {
        Intent intent = new Intent(this, BibitemActivity.class);
        intent.putExtra("Bibitem", bibitem);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) loadBibitem();
    }

    @Override
    public void OnPostExecuteResult(int result) {
        if (result == LoadAsyncTaskDelegate.RESULT_OK) adapter.notifyDataSetChanged();
        else Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnPostExecuteResult(int result, BibDetail bd) {
        openBibitem(bd);
    }
}
