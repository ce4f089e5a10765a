// Stand-in for the host's SandboxCheckinLink: a project copy (role A), hidden since it was checked in as the iteration in role B.
package wt.sandbox;

import wt.fc.ObjectToObjectLink;
import wt.vc.Iterated;

public class SandboxCheckinLink extends ObjectToObjectLink {
    public SandboxCheckinLink(Iterated projectCopy, Iterated checkedIn) {
        super(projectCopy, checkedIn);
    }
}
