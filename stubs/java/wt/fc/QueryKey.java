// Stand-in for the host's QueryKey: what a reference keys its object by.
package wt.fc;

public interface QueryKey {
}
