// Stand-in for the host's LatestConfigSpec: the latest iteration of the latest version of each master.
package wt.vc.config;

import java.util.LinkedHashMap;
import java.util.Map;

import wt.fc.ObjectVector;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.Iterated;
import wt.vc.VersionControlHelper;

public class LatestConfigSpec implements ConfigSpec {
    public QuerySpec appendSearchCriteria(QuerySpec qs) throws WTException {
        if (qs.getConditionCount() > 0) {
            qs.appendAnd();
        }
        qs.appendWhere(VersionControlHelper.getSearchCondition(qs.getPrimaryClass(), true), new int[]{0});
        return qs;
    }

    /**
     * Keeps, per master, the latest iteration of the latest version among the candidates.
     */
    public QueryResult process(QueryResult results) throws WTException {
        Map<Object, Iterated> latest = new LinkedHashMap<>();
        for (Iterated iteration : ConfigHelper.candidates(results)) {
            latest.merge(iteration.getMaster(), iteration, (kept, other) -> VersionControlHelper.compare(other, kept) > 0 ? other : kept);
        }
        return new QueryResult(new ObjectVector(latest.values()));
    }
}
