// Stand-in for the host's PersistenceHelper: queries and navigation over the in-memory store.
package wt.fc;

import wt.fc.collections.WTCollection;
import wt.query.NavigateSpec;
import wt.query.QuerySpec;
import wt.util.WTException;

public class PersistenceHelper {
    public static final PersistenceHelper manager = new PersistenceHelper();

    public QueryResult find(QuerySpec qs) throws WTException {
        return PersistenceServerHelper.manager.query(qs);
    }

    /**
     * The processor gets the objects at the other role that pass the spec's where clause.
     */
    public void find(NavigateSpec spec, SourceLinkMapResultProcessor processor) throws WTException {
        processor.addTargets((ObjectVector) PersistenceServerHelper.manager.query(spec).getObjectVectorIfc());
    }

    public static ObjectIdentifier getObjectIdentifier(Persistable object) {
        return object.getPersistInfo().getObjectIdentifier();
    }

    /**
     * Class 0 of the spec is the class that the link class declares at the given role.
     */
    public static NavigateSpec buildNavigateSpec(WTCollection sources, String role, Class linkClass, boolean inflate) throws WTException {
        try {
            return new NavigateSpec(linkClass.getMethod("get" + Character.toUpperCase(role.charAt(0)) + role.substring(1)).getReturnType());
        } catch (NoSuchMethodException e) {
            throw new WTException(e);
        }
    }
}
