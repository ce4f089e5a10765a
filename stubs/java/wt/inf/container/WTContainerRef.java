// Stand-in for the host's WTContainerRef: a reference to a container, equal when the container is the same.
package wt.inf.container;

import wt.fc.ObjectReference;

public class WTContainerRef extends ObjectReference {
    private WTContainerRef(WTContainer container) {
        super(container);
    }

    public static WTContainerRef newWTContainerRef(WTContainer container) {
        return new WTContainerRef(container);
    }

    public Class getReferencedClass() {
        return getObject().getClass();
    }
}
