// Stand-in for the host's SourceLinkMapResultProcessor: maps each source to its stored links whose other-role object matched.
package wt.fc;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;

public class SourceLinkMapResultProcessor {
    private final WTCollection sources;
    private final String otherRole;
    private final Class linkClass;
    private Map<Persistable, WTArrayList> targetMap;

    public SourceLinkMapResultProcessor(WTCollection sources, String otherRole, Class linkClass) {
        this.sources = sources;
        this.otherRole = otherRole;
        this.linkClass = linkClass;
    }

    /**
     * Scans every stored link of the class and keeps those that join a given source to a found
     * target.
     */
    void addTargets(Collection<?> targets) {
        for (Object stored : PersistenceServerHelper.manager.stored(linkClass)) {
            BinaryLink link = (BinaryLink) stored;
            Persistable target = link.getRoleObject(otherRole);
            Persistable source = link.getOtherObject(target);
            if (sources.contains(source) && targets.contains(target)) {
                if (targetMap == null) {
                    targetMap = new LinkedHashMap<>();
                }
                targetMap.computeIfAbsent(source, s -> new WTArrayList()).add(link);
            }
        }
    }

    /**
     * Null when no link matched.
     */
    public Map getTargetMap() {
        return targetMap;
    }
}
