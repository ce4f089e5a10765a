// Stand-in for the host's WTCollection: a collection of persistables that hands out references.
package wt.fc.collections;

import java.util.Collection;
import java.util.Iterator;

import wt.fc.ObjectReference;
import wt.fc.Persistable;

/**
 * Every default works on persistableCollection: add unwraps an ObjectReference to its object, and
 * toArray wraps each persistable in a new ObjectReference.
 */
public interface WTCollection {
    Collection<Persistable> persistableCollection();

    default int size() {
        return persistableCollection().size();
    }

    default boolean isEmpty() {
        return persistableCollection().isEmpty();
    }

    default boolean add(Object object) {
        return persistableCollection().add(object instanceof ObjectReference ? ((ObjectReference) object).getObject() : (Persistable) object);
    }

    default boolean contains(Object object) {
        return persistableCollection().contains(object);
    }

    default boolean removeAll(WTCollection other) {
        return persistableCollection().removeAll(other.persistableCollection());
    }

    default boolean connectAll(WTCollection other) {
        return persistableCollection().addAll(other.persistableCollection());
    }

    default Iterator<Persistable> persistableIterator() {
        return persistableCollection().iterator();
    }

    default Iterator<Persistable> persistableIterator(Class objectClass, boolean descendants) {
        return persistableCollection().stream().filter(p -> descendants ? objectClass.isInstance(p) : p.getClass() == objectClass).iterator();
    }

    default Object[] toArray() {
        return persistableCollection().stream().map(ObjectReference::newObjectReference).toArray();
    }

    /**
     * The stand-in's objects are already whole in memory, so there is nothing to inflate.
     */
    default void inflate() {
    }
}
