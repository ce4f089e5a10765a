// Stand-in for the host's BaselineMember: links a baseline (role A) to a member iteration (role B).
package wt.vc.baseline;

import wt.fc.ObjectToObjectLink;
import wt.vc.Iterated;

public class BaselineMember extends ObjectToObjectLink {
    public BaselineMember(Baseline baseline, Iterated member) {
        super(baseline, member);
    }
}
