// Stand-in for the host's DTRequest: the settings of a dependency tracing request.
package wt.navigation;

public class DTRequest {
    public enum Scope {
        PDMLINK
    }

    public enum DependencyTracing {
        ALL
    }
}
