// Stand-in for the host's SupersedeHelper: reads the stored supersede links.
package wt.supersede;

import wt.fc.PersistenceServerHelper;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTKeyedHashMap;
import wt.fc.collections.WTKeyedMap;
import wt.fc.collections.WTList;

public class SupersedeHelper {
    public static final SupersedeHelper service = new SupersedeHelper();

    /**
     * The links that have one of the objects at the role.
     */
    public WTList getSupersedeLinksFor(WTCollection objects, String role) {
        WTList links = new WTArrayList();
        for (SupersedeLink link : PersistenceServerHelper.manager.stored(SupersedeLink.class)) {
            if (objects.contains(link.getRoleObject(role))) {
                links.add(link);
            }
        }
        return links;
    }

    /**
     * Each group mapped to the set of its links.
     */
    public WTKeyedMap findSupersedeLinks(WTCollection groups) {
        WTKeyedMap links = new WTKeyedHashMap();
        for (SupersedeLink link : PersistenceServerHelper.manager.stored(SupersedeLink.class)) {
            if (groups.contains(link.getGroup())) {
                ((WTCollection) links.computeIfAbsent(link.getGroup(), group -> new WTHashSet())).add(link);
            }
        }
        return links;
    }
}
