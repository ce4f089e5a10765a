// Stand-in for the host's State: a life cycle state such as RELEASED.
package wt.lifecycle;

import wt.fc.EnumeratedType;

public class State extends EnumeratedType {
    private State(String value) {
        super(value);
    }

    public static State toState(String value) {
        return new State(value);
    }
}
