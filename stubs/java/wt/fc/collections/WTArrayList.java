// Stand-in for the host's WTArrayList: a list of persistables.
package wt.fc.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import wt.fc.Persistable;

/**
 * persistableCollection returns the backing ArrayList itself, not a copy.
 */
public class WTArrayList implements WTList {
    private final List<Persistable> persistables;

    public WTArrayList() {
        persistables = new ArrayList<>();
    }

    public WTArrayList(int capacity) {
        persistables = new ArrayList<>(capacity);
    }

    public WTArrayList(Collection persistables) {
        this.persistables = new ArrayList<>(persistables);
    }

    public Collection<Persistable> persistableCollection() {
        return persistables;
    }
}
