// Stand-in for the host's AccessControlHelper: keeps the objects that may not be read.
package wt.access;

import java.util.HashSet;
import java.util.Set;

import wt.fc.Persistable;

public class AccessControlHelper {
    public static final AccessControlHelper manager = new AccessControlHelper();
    private final Set<Persistable> unreadable = new HashSet<>();

    /**
     * Data set-up: the object may no longer be read.
     */
    public void denyRead(Persistable object) {
        unreadable.add(object);
    }

    public void checkAccess(Persistable object, AccessPermission permission) throws NotAuthorizedException {
        if (AccessPermission.READ.equals(permission) && unreadable.contains(object)) {
            throw new NotAuthorizedException("No " + permission + " access to " + object.getPersistInfo().getObjectIdentifier());
        }
    }
}
