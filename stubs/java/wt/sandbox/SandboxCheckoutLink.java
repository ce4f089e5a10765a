// Stand-in for the host's SandboxCheckoutLink: an original iteration (role A) checked out to a project as the version in role B.
package wt.sandbox;

import wt.fc.ObjectToObjectLink;
import wt.vc.Iterated;
import wt.vc.VersionReference;

public class SandboxCheckoutLink extends ObjectToObjectLink {
    public SandboxCheckoutLink(Iterated original, Iterated projectCopy) {
        super(original, projectCopy);
    }

    @Override
    public VersionReference getRoleBObjectRef() {
        return new VersionReference((Iterated) super.getRoleBObjectRef().getObject());
    }
}
