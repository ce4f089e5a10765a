// Stand-in for the host's WTKeyedHashMap: a map keyed by persistables whose entries give the key as its id too.
package wt.fc.collections;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryKey;

public class WTKeyedHashMap extends LinkedHashMap implements WTKeyedMap {
    public WTKeyedHashMap() {
    }

    public WTKeyedHashMap(int capacity) {
        super(capacity);
    }

    /**
     * The buffer space sizes the host's fetches; an in-memory map has none.
     */
    public WTKeyedHashMap(int capacity, int bufferSpace) {
        super(capacity);
    }

    public static int getInitialCapacity(int size) {
        return Math.max(16, size * 4 / 3 + 1);
    }

    public WTSet wtKeySet() {
        return new WTHashSet(keySet());
    }

    @Override
    public Set entrySet() {
        Set entries = new LinkedHashSet();
        for (Object entry : super.entrySet()) {
            entries.add(new Entry((Map.Entry) entry));
        }
        return entries;
    }

    private static class Entry extends AbstractMap.SimpleEntry implements WTEntry {
        Entry(Map.Entry entry) {
            super(entry);
        }

        public Persistable getKeyAsPersistable() {
            return (Persistable) getKey();
        }

        public QueryKey getKeyAsQueryKey() {
            return PersistenceHelper.getObjectIdentifier(getKeyAsPersistable());
        }
    }
}
