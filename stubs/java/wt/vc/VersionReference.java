// Stand-in for the host's VersionReference: a reference to a version, keyed by its branch.
package wt.vc;

import wt.fc.ObjectReference;
import wt.fc.QueryKey;

public class VersionReference extends ObjectReference {
    public VersionReference(Iterated iteration) {
        super(iteration);
    }

    @Override
    public Key getKey() {
        return new Key(((Iterated) getObject()).getBranchIdentifier());
    }

    public static class Key implements QueryKey {
        private final long branchId;

        Key(long branchId) {
            this.branchId = branchId;
        }

        public long getBranchId() {
            return branchId;
        }
    }
}
