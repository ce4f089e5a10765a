// Stand-in for the host's DependencyHelper: collects a request's parts and the documents stored as describing them.
package wt.navigation;

import wt.fc.PersistenceServerHelper;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.vc.struct.IteratedDescribeLink;

/**
 * Gives the parts, plus, when documents are requested, role B of stored describe links whose role
 * A is collected, repeated depth passes.
 */
public class DependencyHelper {
    private final PartRequest request;

    public DependencyHelper(PartRequest request) {
        this.request = request;
    }

    public WTCollection getCollectedObjects() {
        WTCollection collected = new WTHashSet(request.parts);
        for (int level = 0; request.associatedEPMDocuments != null && level < request.depth; level++) {
            for (IteratedDescribeLink link : PersistenceServerHelper.manager.stored(IteratedDescribeLink.class)) {
                if (collected.contains(link.getRoleAObject())) {
                    collected.add(link.getRoleBObject());
                }
            }
        }
        return collected;
    }
}
