// Stand-in for the host's CollectionsServerHelper: restores collections from the store.
package wt.fc.collections;

public class CollectionsServerHelper {
    public static final CollectionsServerHelper manager = new CollectionsServerHelper();

    /**
     * The stand-in's objects are already whole in memory, so there is nothing to restore.
     */
    public void restore(WTCollection collection) {
    }
}
