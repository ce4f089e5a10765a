// Stand-in for the host's Persistable: an object that the store can keep.
package wt.fc;

public interface Persistable {
    PersistInfo getPersistInfo();
}
