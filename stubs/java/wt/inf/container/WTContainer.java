// Stand-in for the host's WTContainer: a named container inside its parent container, keeping which objects it filters out.
package wt.inf.container;

import java.util.HashSet;
import java.util.Set;

import wt.fc.WTObject;

public abstract class WTContainer extends WTObject implements WTContained {
    private final String name;
    private final WTContainerRef containerReference;
    private final Set<WTContainedFilterable> filtered = new HashSet<>();

    protected WTContainer(String name, WTContainer container) {
        this.name = name;
        this.containerReference = container == null ? null : WTContainerRef.newWTContainerRef(container);
    }

    public String getName() {
        return name;
    }

    public WTContainerRef getContainerReference() {
        return containerReference;
    }

    /**
     * Data set-up: hides the object in this container.
     */
    public void filter(WTContainedFilterable object) {
        filtered.add(object);
    }

    boolean isFiltered(Object object) {
        return filtered.contains(object);
    }
}
