// Stand-in for the host's IterationInfo: iteration id, branch, predecessor and whether it is the latest of its version.
package wt.vc;

import wt.fc.ObjectReference;

public class IterationInfo {
    private final Iterated iteration;
    private final IterationIdentifier identifier;
    private final long branchId;
    private final ObjectReference predecessor;

    public IterationInfo(Iterated iteration, String iterationId, long branchId, Iterated predecessor) {
        this.iteration = iteration;
        this.identifier = new IterationIdentifier(iterationId);
        this.branchId = branchId;
        this.predecessor = predecessor == null ? null : ObjectReference.newObjectReference(predecessor);
    }

    public IterationIdentifier getIdentifier() {
        return identifier;
    }

    public long getBranchId() {
        return branchId;
    }

    public ObjectReference getPredecessor() {
        return predecessor;
    }

    /**
     * True while no later iteration of the same version of its master is stored.
     */
    public boolean isLatest() {
        for (Iterated other : VersionControlHelper.iterationsOf(iteration.getMaster())) {
            if (VersionControlHelper.compareVersions(other, iteration) == 0 && VersionControlHelper.compare(other, iteration) > 0) {
                return false;
            }
        }
        return true;
    }
}
