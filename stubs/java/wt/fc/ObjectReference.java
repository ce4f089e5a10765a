// Stand-in for the host's ObjectReference: a reference to an object in memory, keyed by its id.
package wt.fc;

public class ObjectReference {
    private final Persistable object;

    protected ObjectReference(Persistable object) {
        this.object = object;
    }

    public static ObjectReference newObjectReference(Persistable object) {
        return new ObjectReference(object);
    }

    public Persistable getObject() {
        return object;
    }

    public QueryKey getKey() {
        return object.getPersistInfo().getObjectIdentifier();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectReference && ((ObjectReference) other).object == object;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(object);
    }
}
