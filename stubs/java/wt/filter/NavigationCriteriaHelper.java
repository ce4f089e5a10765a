// Stand-in for the host's NavigationCriteriaHelper: the default criteria, one latest config spec.
package wt.filter;

import java.util.ArrayList;
import java.util.List;

import wt.fc.collections.WTList;
import wt.vc.config.LatestConfigSpec;

/**
 * Ignores seeds and name; each call gives new criteria with one LatestConfigSpec.
 */
public class NavigationCriteriaHelper {
    public static final NavigationCriteriaHelper service = new NavigationCriteriaHelper();

    public NavigationCriteria getDefaultNavigationCriteria(WTList seeds, String name) {
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        List specs = new ArrayList();
        specs.add(new LatestConfigSpec());
        criteria.setConfigSpecs(specs);
        return criteria;
    }
}
