// Stand-in for the host's PersistenceServerHelper: the one in-memory store that every query reads.
package wt.fc;

import java.util.ArrayList;
import java.util.List;

import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.Iterated;

public class PersistenceServerHelper {
    /** A new instance is an empty store. */
    public static PersistenceServerHelper manager = new PersistenceServerHelper();
    private final List<Persistable> store = new ArrayList<>();
    private long nextId = 1;

    public void insert(Persistable object) throws WTException {
        object.getPersistInfo().theObjectIdentifier = new ObjectIdentifier(object.getClass(), nextId++);
        store.add(object);
    }

    /**
     * Data set-up: stores the object, and first the master of an iteration that is not stored yet.
     */
    public <T extends Persistable> T save(T object) throws WTException {
        if (object instanceof Iterated && ((Iterated) object).getMaster().getPersistInfo().getObjectIdentifier() == null) {
            insert(((Iterated) object).getMaster());
        }
        insert(object);
        return object;
    }

    public QueryResult query(QuerySpec qs) throws WTException {
        return new QueryResult(new ObjectVector(qs.evaluate(store)));
    }

    /**
     * The stored objects of a class, in the order they were stored.
     */
    public <T> List<T> stored(Class<T> objectClass) {
        List<T> objects = new ArrayList<>();
        for (Persistable object : store) {
            if (objectClass.isInstance(object)) {
                objects.add(objectClass.cast(object));
            }
        }
        return objects;
    }
}
