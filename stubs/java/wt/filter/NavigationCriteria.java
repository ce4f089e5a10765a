// Stand-in for the host's NavigationCriteria: the config specs a navigation applies.
package wt.filter;

import java.util.ArrayList;
import java.util.List;

public class NavigationCriteria {
    private List configSpecs = new ArrayList();

    public static NavigationCriteria newNavigationCriteria() {
        return new NavigationCriteria();
    }

    public List getConfigSpecs() {
        return configSpecs;
    }

    public void setConfigSpecs(List configSpecs) {
        this.configSpecs = configSpecs;
    }
}
