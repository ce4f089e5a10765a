// Stand-in for the host's EPMDescribeLink: a part (role A) described by a CAD document (role B).
package wt.epm.structure;

import wt.epm.EPMDocument;
import wt.part.WTPart;
import wt.vc.struct.IteratedDescribeLink;

public class EPMDescribeLink extends IteratedDescribeLink {
    private EPMDescribeLink(WTPart part, EPMDocument document) {
        super(part, document);
    }

    public static EPMDescribeLink newEPMDescribeLink(WTPart part, EPMDocument document) {
        return new EPMDescribeLink(part, document);
    }

    @Override
    public WTPart getRoleAObject() {
        return (WTPart) super.getRoleAObject();
    }

    @Override
    public EPMDocument getRoleBObject() {
        return (EPMDocument) super.getRoleBObject();
    }
}
