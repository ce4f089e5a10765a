// Stand-in for the host's PersistInfo: the id that the store gave an object.
package wt.fc;

public class PersistInfo {
    ObjectIdentifier theObjectIdentifier;

    public ObjectIdentifier getObjectIdentifier() {
        return theObjectIdentifier;
    }
}
