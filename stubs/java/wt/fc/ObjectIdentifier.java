// Stand-in for the host's ObjectIdentifier: class and id of a stored object, equal by id.
package wt.fc;

public class ObjectIdentifier implements QueryKey {
    private final Class<?> objectClass;
    private final long id;

    ObjectIdentifier(Class<?> objectClass, long id) {
        this.objectClass = objectClass;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectIdentifier && ((ObjectIdentifier) other).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return objectClass.getName() + ":" + id;
    }
}
