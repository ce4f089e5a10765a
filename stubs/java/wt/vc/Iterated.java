// Stand-in for the host's Iterated: one iteration of a master.
package wt.vc;

import wt.fc.ObjectReference;
import wt.fc.Persistable;

public interface Iterated extends Persistable {
    Mastered getMaster();

    ObjectReference getMasterReference();

    VersionInfo getVersionInfo();

    IterationInfo getIterationInfo();

    long getBranchIdentifier();
}
