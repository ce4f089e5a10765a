// Stand-in for the host's WTContainerHelper: container lookups and filtering.
package wt.inf.container;

import java.util.HashMap;
import java.util.Set;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.util.WTException;
import wt.vc.config.ConfigHelper;

public class WTContainerHelper {
    public static final WTContainerHelper service = new WTContainerHelper();

    /**
     * Maps each object to whether it is filtered out in the context.
     */
    public HashMap<WTContainedFilterable, Boolean> filterObjects(Set<WTContainedFilterable> objects, WTContainer context) {
        HashMap<WTContainedFilterable, Boolean> filtered = new HashMap<>();
        for (WTContainedFilterable object : objects) {
            filtered.put(object, context.isFiltered(object));
        }
        return filtered;
    }

    /**
     * The spec's query on the objects in its container, the filtered ones left out unless the spec
     * overrides filterable visibility.
     */
    public QueryResult lookup(LookupSpec spec) throws WTException {
        WTContainer container = (WTContainer) spec.container.getObject();
        return ConfigHelper.drop(PersistenceHelper.manager.find(spec.query), o -> !spec.container.equals(((WTContained) o).getContainerReference()) || !spec.overrideFilterableVisibility && container.isFiltered(o));
    }
}
