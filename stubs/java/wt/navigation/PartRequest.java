// Stand-in for the host's PartRequest: the parts to trace from, to what depth, and whether to collect their documents.
package wt.navigation;

import wt.fc.collections.WTCollection;
import wt.filter.NavigationCriteria;

public class PartRequest extends DTRequest {
    public enum AssociatedEPMDocuments {
        ALL
    }

    final WTCollection parts;
    final int depth;
    AssociatedEPMDocuments associatedEPMDocuments;

    public PartRequest(WTCollection parts, NavigationCriteria criteria, Scope scope, int depth, DependencyTracing tracing) {
        this.parts = parts;
        this.depth = depth;
    }

    public void setAssociatedEPMDocuments(AssociatedEPMDocuments associatedEPMDocuments) {
        this.associatedEPMDocuments = associatedEPMDocuments;
    }
}
