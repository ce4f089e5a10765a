// Stand-in for the host's EPMDocumentType: the kind of a CAD document.
package wt.epm;

import wt.fc.EnumeratedType;

public class EPMDocumentType extends EnumeratedType {
    private EPMDocumentType(String value) {
        super(value);
    }

    public static EPMDocumentType toEPMDocumentType(String value) {
        return new EPMDocumentType(value);
    }
}
