// Stand-in for the host's WTHashSet: a set of persistables, in the order they were added.
package wt.fc.collections;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import wt.fc.Persistable;

public class WTHashSet implements WTSet {
    private final Set<Persistable> persistables;

    public WTHashSet() {
        persistables = new LinkedHashSet<>();
    }

    public WTHashSet(Collection persistables) {
        this.persistables = new LinkedHashSet<>(persistables);
    }

    public WTHashSet(WTCollection persistables) {
        this(persistables.persistableCollection());
    }

    public Collection<Persistable> persistableCollection() {
        return persistables;
    }
}
