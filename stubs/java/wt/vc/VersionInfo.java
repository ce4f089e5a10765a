// Stand-in for the host's VersionInfo: the version of an iteration.
package wt.vc;

public class VersionInfo {
    private final VersionIdentifier identifier;

    public VersionInfo(String versionId) {
        identifier = new VersionIdentifier(versionId);
    }

    public VersionIdentifier getIdentifier() {
        return identifier;
    }
}
