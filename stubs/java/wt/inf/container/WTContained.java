// Stand-in for the host's WTContained: an object that lies in a container.
package wt.inf.container;

import wt.fc.Persistable;

public interface WTContained extends Persistable {
    WTContainerRef getContainerReference();
}
