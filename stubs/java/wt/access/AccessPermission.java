// Stand-in for the host's AccessPermission: a kind of access to an object.
package wt.access;

import wt.fc.EnumeratedType;

public class AccessPermission extends EnumeratedType {
    public static final AccessPermission READ = new AccessPermission("read");

    private AccessPermission(String value) {
        super(value);
    }
}
