// Stand-in for the host's BaselineConfigSpec: the iterations that are members of a baseline.
package wt.vc.config;

import java.util.List;

import wt.fc.ObjectVector;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.vc.Iterated;
import wt.vc.baseline.Baseline;
import wt.vc.baseline.BaselineMember;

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
        List<Iterated> members = ConfigHelper.candidates(results);
        members.removeIf(iteration -> PersistenceServerHelper.manager.stored(BaselineMember.class).stream()
                .noneMatch(link -> link.getRoleAObject() == baseline && link.getRoleBObject() == iteration));
        return new QueryResult(new ObjectVector(members));
    }
}
