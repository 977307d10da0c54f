package it.nortero.dfa.bos.bibitem;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import it.nortero.dfa.bos.Bibitem;
import it.nortero.dfa.bos.R;

import java.net.MalformedURLException;
import java.net.URL;

public class BibitemActivity extends Activity {
    final static String TAG = "BOS_Bibitem";
    private Bibitem bibitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bibitem);
        bibitem = (Bibitem) getIntent().getSerializableExtra("Bibitem");
        String rest_base = getSharedPreferences("BOS_SETTING_FILE", MODE_PRIVATE).getString("rest_base", null);
        try {
            new LoadCallTask(new BibDetail(this)).execute(new URL(rest_base + "getCall.php?pCALL=" + bibitem.getCALL()));
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        }

        final EditText editTextBarcode = findViewById(R.id.editTextBarcode);
        findViewById(R.id.buttonSave).setOnClickListener(v -> {
            bibitem.setBarcode(editTextBarcode.getText().toString());
            UpdateBarcodeTask task = new UpdateBarcodeTask();
            task.bibitem = bibitem;
            task.context = this;
            task.execute();
        });
    }
}
