// Stand-in for the host's PDMLinkProduct: a product container, inside an org.
package wt.pdmlink;

import wt.inf.container.OrgContainer;
import wt.inf.container.WTContainer;

public class PDMLinkProduct extends WTContainer {
    public PDMLinkProduct(String name, OrgContainer org) {
        super(name, org);
    }
}
