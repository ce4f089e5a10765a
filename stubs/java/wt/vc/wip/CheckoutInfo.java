// Stand-in for the host's CheckoutInfo: the check-out state of an object.
package wt.vc.wip;

public class CheckoutInfo {
    private final WorkInProgressState state;

    public CheckoutInfo(WorkInProgressState state) {
        this.state = state;
    }

    public WorkInProgressState getState() {
        return state;
    }
}
