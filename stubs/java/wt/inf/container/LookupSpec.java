// Stand-in for the host's LookupSpec: a query to run on the objects of one container.
package wt.inf.container;

import wt.query.QuerySpec;
import wt.util.WTPropertyVetoException;

public class LookupSpec {
    final QuerySpec query;
    final WTContainerRef container;
    boolean overrideFilterableVisibility;

    public LookupSpec(QuerySpec query, WTContainerRef container) {
        this.query = query;
        this.container = container;
    }

    public void setOverrideFilterableVisibility(boolean override) throws WTPropertyVetoException {
        overrideFilterableVisibility = override;
    }
}
