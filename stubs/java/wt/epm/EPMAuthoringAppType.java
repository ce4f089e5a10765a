// Stand-in for the host's EPMAuthoringAppType: the application that authored a CAD document.
package wt.epm;

import wt.fc.EnumeratedType;

public class EPMAuthoringAppType extends EnumeratedType {
    private EPMAuthoringAppType(String value) {
        super(value);
    }

    public static EPMAuthoringAppType toEPMAuthoringAppType(String value) {
        return new EPMAuthoringAppType(value);
    }
}
