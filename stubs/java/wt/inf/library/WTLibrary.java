// Stand-in for the host's WTLibrary: a library container, inside an org.
package wt.inf.library;

import wt.inf.container.OrgContainer;
import wt.inf.container.WTContainer;

public class WTLibrary extends WTContainer {
    public WTLibrary(String name, OrgContainer org) {
        super(name, org);
    }
}
