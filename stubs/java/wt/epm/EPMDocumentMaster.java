// Stand-in for the host's EPMDocumentMaster: number, name and CAD name of a CAD document.
package wt.epm;

import wt.vc.Mastered;

public class EPMDocumentMaster extends Mastered {
    private final String cadName;

    EPMDocumentMaster(String number, String name, String cadName) {
        super(number, name);
        this.cadName = cadName;
    }

    public String getCADName() {
        return cadName;
    }
}
