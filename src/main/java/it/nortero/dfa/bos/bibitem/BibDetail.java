/*
 * Extends Bibitem with detail text fields. When built with an activity, it also holds references
 * to seven TextViews that are looked up by id in that activity's current layout.
 */
package it.nortero.dfa.bos.bibitem;

import android.app.Activity;
import android.widget.TextView;

import it.nortero.dfa.bos.Bibitem;
import it.nortero.dfa.bos.R;

public class BibDetail extends Bibitem {
    TextView textViewBarcodeText, textViewCall_ext, textViewFulltitle, textViewInv, textViewLocation, textViewStatus, textViewNote;
    String call_ext;
    public String fulltitle;
    public String location;
    public String inv;
    public String note;
    public String status;

    /**
     * The no-arg form leaves every TextView reference null. LoadBarcodeTask builds it this way and
     * fills only the string fields.
     */
    BibDetail() {
        this(null);
    }

    BibDetail(Activity activity) {
        // With a null activity all lookups are skipped, so the view fields stay null.
        if (activity != null) {

            this.textViewBarcodeText = activity.findViewById(R.id.textViewQRCode);
            this.textViewCall_ext = activity.findViewById(R.id.textViewCallExt);
            this.textViewFulltitle = activity.findViewById(R.id.textViewFullTitle);
            this.textViewInv = activity.findViewById(R.id.textViewInv);
            this.textViewLocation = activity.findViewById(R.id.textViewLocation);
            this.textViewStatus = activity.findViewById(R.id.textViewStatus);
            this.textViewNote = activity.findViewById(R.id.alert_bibitem_textView_Note);
        }
    }
}
