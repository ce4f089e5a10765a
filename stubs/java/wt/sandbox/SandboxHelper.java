// Stand-in for the host's SandboxHelper: an iteration is hidden once a check-in link has it as role A.
package wt.sandbox;

import wt.fc.PersistenceServerHelper;
import wt.vc.Iterated;

public class SandboxHelper {
    public static boolean isObjectHidden(Iterated iteration) {
        return PersistenceServerHelper.manager.stored(SandboxCheckinLink.class).stream().anyMatch(link -> link.getRoleAObject() == iteration);
    }
}
