// Stand-in for the host's WorkInProgressHelper: reads the check-out state.
package wt.vc.wip;

public class WorkInProgressHelper {
    public static WorkInProgressState getState(Workable workable) {
        return workable.getCheckoutInfo().getState();
    }

    public static boolean isCheckedOut(Workable workable) {
        return getState(workable) == WorkInProgressState.CHECKED_OUT;
    }

    public static boolean isWorkingCopy(Workable workable) {
        return getState(workable) == WorkInProgressState.WORKING;
    }
}
