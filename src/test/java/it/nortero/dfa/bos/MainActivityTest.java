package it.nortero.dfa.bos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import it.nortero.dfa.bos.bibitem.BibitemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {
    private MainActivity load(String address) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.editTextRestBase)).setText(address);
        click(activity, R.id.buttonLoad);
        return activity;
    }

    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadShowsTheCallsAndSavesTheAddress() {
        ListView list = load(restBase).findViewById(R.id.listViewBibitem);
        assertEquals(4, list.getCount());
        assertEquals("DFA A1 12 Storia di Roma", list.getAdapter().getItem(0).toString());
        assertEquals(restBase, RuntimeEnvironment.getApplication().getSharedPreferences("BOS_SETTING_FILE", Context.MODE_PRIVATE).getString("rest_base", null));
    }

    @Test
    public void loadFromAnEmptyOrWrongAddressShowsTheError() {
        load("");
        load(restBase + "missing/");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Could not load the calls", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findOpensTheCallOfABarcodeOrShowsNotFound() {
        MainActivity activity = load(restBase);
        ((EditText) activity.findViewById(R.id.editTextBarcode)).setText("BOS0003");
        click(activity, R.id.buttonFind);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BibitemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", ((Bibitem) started.getSerializableExtra("Bibitem")).getCALL());

        ((EditText) activity.findViewById(R.id.editTextBarcode)).setText("NONE");
        click(activity, R.id.buttonFind);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No call has this barcode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensTheRowAndItsResultReloadsTheList() {
        MainActivity activity = load(restBase);
        ListView list = activity.findViewById(R.id.listViewBibitem);
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("2", ((Bibitem) started.getSerializableExtra("Bibitem")).getCALL());

        ((ArrayAdapter<?>) list.getAdapter()).clear();
        shadowOf(activity).receiveResult(started, 0, new Intent().putExtra("Bibitem", new Bibitem()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getCount());
    }
}
