// Stand-in for the host's NavigateSpec: the query on the other-role class of a navigation.
package wt.query;

public class NavigateSpec extends QuerySpec {
    public NavigateSpec(Class otherRoleClass) {
        super(otherRoleClass);
    }
}
