// Stand-in for the host's EnterpriseHelper: finds the template objects of a container.
package wt.enterprise;

import java.util.HashSet;
import java.util.Set;

import wt.fc.ObjectVector;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.inf.container.WTContainer;
import wt.query.OrderBy;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.config.ConfigHelper;

public class EnterpriseHelper {
    public static final EnterpriseHelper service = new EnterpriseHelper();

    /**
     * The objects the query finds that are templates and lie in the container or a container above
     * it, the latest iterations only when asked, sorted by the order bys.
     */
    public QueryResult getTemplates(WTContainer container, QuerySpec qs, OrderBy[] orderBy, boolean onlyVisible, boolean latestIteration, boolean inWorkingFolder,
            boolean includeSubTypes) throws WTException {
        Set<Object> containers = new HashSet<>();
        for (WTContainer c = container; c != null; c = c.getContainerReference() == null ? null : (WTContainer) c.getContainerReference().getObject()) {
            containers.add(c);
        }
        QueryResult found = ConfigHelper.drop(PersistenceHelper.manager.find(qs), o -> {
            RevisionControlled template = (RevisionControlled) o;
            return !template.isTemplate() || template.getContainerReference() == null || !containers.contains(template.getContainerReference().getObject())
                    || latestIteration && !template.getIterationInfo().isLatest();
        });
        // Stable sorts from the last order by to the first leave the first one deciding.
        for (int i = orderBy.length - 1; i >= 0; i--) {
            ((ObjectVector) found.getObjectVectorIfc()).sort(orderBy[i]);
        }
        return found;
    }
}
