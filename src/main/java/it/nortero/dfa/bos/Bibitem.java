package it.nortero.dfa.bos;

import java.io.Serializable;

public class Bibitem implements Serializable {
    private String CALL;
    private String barcode;
    private String title;
    private int entryes;
    private String call_bib;
    private String call_arm;
    private String call_chain;

    public String getCALL() {
        return CALL;
    }

    public void setCALL(String CALL) {
        this.CALL = CALL;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEntryes(int entryes) {
        this.entryes = entryes;
    }

    public void setCall_bib(String call_bib) {
        this.call_bib = call_bib;
    }

    public void setCall_arm(String call_arm) {
        this.call_arm = call_arm;
    }

    public void setCall_chain(String call_chain) {
        this.call_chain = call_chain;
    }

    @Override
    public String toString() {
        return call_bib + " " + call_arm + " " + call_chain + " " + title;
    }
}
