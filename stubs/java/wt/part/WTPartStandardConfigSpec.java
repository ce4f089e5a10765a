// Stand-in for the host's WTPartStandardConfigSpec: drops working copies unless included, keeps a life cycle state when set, then latest.
package wt.part;

import wt.enterprise.RevisionControlled;
import wt.fc.QueryResult;
import wt.lifecycle.State;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.config.ConfigHelper;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

/**
 * With a state set, iterations with no state are dropped too; the query itself is never narrowed,
 * so all filtering happens in process.
 */
public class WTPartStandardConfigSpec implements ConfigSpec {
    private final State lifeCycleState;
    private final boolean workingIncluded;

    private WTPartStandardConfigSpec(State lifeCycleState, boolean workingIncluded) {
        this.lifeCycleState = lifeCycleState;
        this.workingIncluded = workingIncluded;
    }

    public static WTPartStandardConfigSpec newWTPartStandardConfigSpec(State lifeCycleState, boolean workingIncluded) {
        return new WTPartStandardConfigSpec(lifeCycleState, workingIncluded);
    }

    public State getLifeCycleState() {
        return lifeCycleState;
    }

    public boolean isWorkingIncluded() {
        return workingIncluded;
    }

    /**
     * The settings are applied in process.
     */
    public QuerySpec appendSearchCriteria(QuerySpec qs) {
        return qs;
    }

    public QueryResult process(QueryResult results) throws WTException {
        return new LatestConfigSpec().process(ConfigHelper.drop(results, iteration -> !workingIncluded && WorkInProgressHelper.isWorkingCopy((RevisionControlled) iteration)
                || lifeCycleState != null && (((RevisionControlled) iteration).getState() == null || !lifeCycleState.equals(((RevisionControlled) iteration).getState().getState()))));
    }
}
