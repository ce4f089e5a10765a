// Stand-in for the host's EPMDocument: a CAD document iteration with its type, authoring application and primary content.
package wt.epm;

import wt.content.ApplicationData;
import wt.enterprise.RevisionControlled;
import wt.inf.container.WTContainedFilterable;

/**
 * Takes the application and document type as plain strings, and holds its primary content in a
 * field set through setPrimary.
 */
public class EPMDocument extends RevisionControlled implements WTContainedFilterable {
    private final EPMAuthoringAppType authoringApplication;
    private final EPMDocumentType docType;
    private ApplicationData primary;

    private EPMDocument(String number, String name, String cadName, String authoringApplication, String docType) {
        super(new EPMDocumentMaster(number, name, cadName));
        this.authoringApplication = EPMAuthoringAppType.toEPMAuthoringAppType(authoringApplication);
        this.docType = EPMDocumentType.toEPMDocumentType(docType);
    }

    public static EPMDocument newEPMDocument(String number, String name, String cadName, String authoringApplication, String docType) {
        return new EPMDocument(number, name, cadName, authoringApplication, docType);
    }

    public String getCADName() {
        return ((EPMDocumentMaster) getMaster()).getCADName();
    }

    public EPMAuthoringAppType getAuthoringApplication() {
        return authoringApplication;
    }

    public EPMDocumentType getDocType() {
        return docType;
    }

    public ApplicationData getPrimary() {
        return primary;
    }

    public void setPrimary(ApplicationData primary) {
        this.primary = primary;
    }
}
