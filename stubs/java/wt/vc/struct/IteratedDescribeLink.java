// Stand-in for the host's IteratedDescribeLink: links an iteration (role A) to an object that describes it (role B).
package wt.vc.struct;

import wt.fc.ObjectToObjectLink;
import wt.vc.Iterated;

public abstract class IteratedDescribeLink extends ObjectToObjectLink {
    protected IteratedDescribeLink(Iterated describedBy, Iterated describes) {
        super(describedBy, describes);
    }
}
