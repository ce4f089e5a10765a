// Stand-in for the host's WTContainedFilterable: a contained object that a container can filter out.
package wt.inf.container;

public interface WTContainedFilterable extends WTContained {
}
