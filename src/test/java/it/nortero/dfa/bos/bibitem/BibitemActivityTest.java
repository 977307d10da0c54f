package it.nortero.dfa.bos.bibitem;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import it.nortero.dfa.bos.Bibitem;
import it.nortero.dfa.bos.R;
import it.nortero.dfa.bos.ServerTest;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BibitemActivityTest extends ServerTest {
    @Before
    public void setRestBase() {
        RuntimeEnvironment.getApplication().getSharedPreferences("BOS_SETTING_FILE", Context.MODE_PRIVATE).edit().putString("rest_base", restBase).commit();
    }

    private BibitemActivity open(String call) {
        Bibitem bibitem = new Bibitem();
        bibitem.setCALL(call);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BibitemActivity.class).putExtra("Bibitem", bibitem);
        BibitemActivity activity = Robolectric.buildActivity(BibitemActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void save(BibitemActivity activity, String barcode) {
        ((EditText) activity.findViewById(R.id.editTextBarcode)).setText(barcode);
        activity.findViewById(R.id.buttonSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BibitemActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String get(String endpoint) throws Exception {
        return new String(new URL(restBase + endpoint).openStream().readAllBytes(), UTF_8);
    }

    @Test
    public void showsTheDetailsOfACall() {
        BibitemActivity activity = open("3");
        assertEquals("BOS0003", text(activity, R.id.textViewQRCode));
        assertEquals("DFA C3 1", text(activity, R.id.textViewCallExt));
        assertEquals("Annuario della Università di Padova", text(activity, R.id.textViewFullTitle));
        assertEquals("Deposito", text(activity, R.id.textViewLocation));
        assertEquals("INV 1003", text(activity, R.id.textViewInv));
        assertEquals("in prestito", text(activity, R.id.textViewStatus));
        activity = open("2");
        assertEquals("copia restaurata", text(activity, R.id.alert_bibitem_textView_Note));
        assertEquals("No QR code", text(activity, R.id.textViewQRCode));
    }

    @Test
    public void savingANewBarcodeReturnsTheItemAndStoresIt() throws Exception {
        BibitemActivity activity = open("2");
        save(activity, "BOS0002");
        assertTrue(activity.isFinishing());
        assertEquals("BOS0002", ((Bibitem) shadowOf(activity).getResultIntent().getSerializableExtra("Bibitem")).getBarcode());
        assertTrue(get("getBarcode.php?pBarcode=BOS0002").contains("\"nCALL\":\"2\""));
    }

    @Test
    public void savingAnotherCallsBarcodeStaysOpen() throws Exception {
        BibitemActivity activity = open("2");
        save(activity, "BOS0001");
        assertFalse(activity.isFinishing());
        assertTrue(get("getCall.php?pCALL=2").contains("\"barcode\":\"\""));
        assertTrue(get("getBarcode.php?pBarcode=BOS0001").contains("\"nCALL\":\"1\""));
    }
}
