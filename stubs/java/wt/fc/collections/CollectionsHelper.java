// Stand-in for the host's CollectionsHelper: makes collections of persistables.
package wt.fc.collections;

import java.util.Collections;

import wt.fc.Persistable;

public class CollectionsHelper {
    public static WTList singletonWTList(Persistable persistable) {
        return new WTArrayList(Collections.singletonList(persistable));
    }
}
