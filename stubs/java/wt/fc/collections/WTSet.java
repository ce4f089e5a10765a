// Stand-in for the host's WTSet: a collection that holds each persistable once.
package wt.fc.collections;

public interface WTSet extends WTCollection {
}
