// Stand-in for the host's WTList: an ordered collection of persistables.
package wt.fc.collections;

import java.util.List;

import wt.fc.Persistable;

public interface WTList extends WTCollection {
    default Persistable getPersistable(int index) {
        return ((List<Persistable>) persistableCollection()).get(index);
    }
}
