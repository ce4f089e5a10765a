// Stand-in for the host's BaselineConfigSpec: the iterations that are members of a baseline.
package wt.vc.config;

import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.vc.baseline.Baseline;
import wt.vc.baseline.BaselineMember;

/**
 * Keeps only iterations that a stored member link ties to this baseline; the query stays
 * unchanged.
 */
public class BaselineConfigSpec implements ConfigSpec {
    private final Baseline baseline;

    protected BaselineConfigSpec(Baseline baseline) {
        this.baseline = baseline;
    }

    public static BaselineConfigSpec newBaselineConfigSpec(Baseline baseline) {
        return new BaselineConfigSpec(baseline);
    }

    public Baseline getBaseline() {
        return baseline;
    }

    /**
     * Membership is checked in process.
     */
    public QuerySpec appendSearchCriteria(QuerySpec qs) {
        return qs;
    }

    public QueryResult process(QueryResult results) {
        return ConfigHelper.drop(results, iteration -> PersistenceServerHelper.manager.stored(BaselineMember.class).stream()
                .noneMatch(link -> link.getRoleAObject() == baseline && link.getRoleBObject() == iteration));
    }
}
