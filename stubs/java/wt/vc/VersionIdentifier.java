// Stand-in for the host's VersionIdentifier: a version id such as A or B.
package wt.vc;

import java.util.Locale;

public class VersionIdentifier {
    private final String versionId;

    public VersionIdentifier(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getValue() {
        return versionId;
    }

    public String getLocalizedMessage(Locale locale) {
        return versionId;
    }
}
