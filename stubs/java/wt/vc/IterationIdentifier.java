// Stand-in for the host's IterationIdentifier: an iteration id such as 1 or 2.
package wt.vc;

public class IterationIdentifier {
    private final String iterationId;

    public IterationIdentifier(String iterationId) {
        this.iterationId = iterationId;
    }

    public String getIterationId() {
        return iterationId;
    }

    public String getValue() {
        return iterationId;
    }
}
