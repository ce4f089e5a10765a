// Stand-in for the host's SupersedeLink: an object (role A) superseded by another (role B), within a group.
package wt.supersede;

import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;

public class SupersedeLink extends ObjectToObjectLink {
    private final SupersedeGroup group;

    public SupersedeLink(Persistable superseded, Persistable superseding, SupersedeGroup group) {
        super(superseded, superseding);
        this.group = group;
    }

    public SupersedeGroup getGroup() {
        return group;
    }
}
