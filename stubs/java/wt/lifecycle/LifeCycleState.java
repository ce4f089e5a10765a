// Stand-in for the host's LifeCycleState: the life cycle state an object is in.
package wt.lifecycle;

public class LifeCycleState {
    private final State state;

    public LifeCycleState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
