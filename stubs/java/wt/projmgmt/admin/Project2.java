// Stand-in for the host's Project2: a project container, inside an org.
package wt.projmgmt.admin;

import wt.inf.container.OrgContainer;
import wt.inf.container.WTContainer;

public class Project2 extends WTContainer {
    public Project2(String name, OrgContainer org) {
        super(name, org);
    }
}
