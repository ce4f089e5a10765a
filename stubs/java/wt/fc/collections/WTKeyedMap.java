// Stand-in for the host's WTKeyedMap: a map keyed by persistables.
package wt.fc.collections;

import java.util.Map;

import wt.fc.Persistable;
import wt.fc.QueryKey;

public interface WTKeyedMap extends Map {
    WTSet wtKeySet();

    interface WTEntry extends Map.Entry {
        Persistable getKeyAsPersistable();

        QueryKey getKeyAsQueryKey();
    }
}
