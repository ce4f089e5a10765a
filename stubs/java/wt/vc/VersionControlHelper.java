// Stand-in for the host's VersionControlHelper: versions and iterations of the stored objects.
package wt.vc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wt.fc.Persistable;
import wt.fc.PersistenceServerHelper;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTKeyedHashMap;
import wt.fc.collections.WTKeyedMap;
import wt.query.SearchCondition;

/**
 * Works by scanning every stored iteration in memory; iterations of one version are ordered by
 * their numeric id, so a non-numeric id throws NumberFormatException, and checkLatestRevisions
 * ignores its returnLatestIterations flag.
 */
public class VersionControlHelper {
    public static final VersionControlHelper service = new VersionControlHelper();

    public static VersionIdentifier getVersionIdentifier(Iterated iteration) {
        return iteration.getVersionInfo().getIdentifier();
    }

    public static IterationIdentifier getIterationIdentifier(Iterated iteration) {
        return iteration.getIterationInfo().getIdentifier();
    }

    public static SearchCondition getSearchCondition(Class iteratedClass, boolean latest) {
        return new SearchCondition(iteratedClass, "iterationInfo.latest", String.valueOf(latest));
    }

    /**
     * Maps each iteration to whether it is the latest iteration of the latest version of its master
     * in the store.
     */
    public WTKeyedMap checkLatestRevisions(WTCollection iterations, boolean returnLatestIterations) {
        WTKeyedMap latest = new WTKeyedHashMap();
        for (Iterator<Persistable> i = iterations.persistableIterator(); i.hasNext(); ) {
            Iterated iteration = (Iterated) i.next();
            latest.put(iteration, iterationsOf(iteration.getMaster()).stream().noneMatch(other -> compare(other, iteration) > 0));
        }
        return latest;
    }

    public static List<Iterated> iterationsOf(Mastered master) {
        List<Iterated> iterations = new ArrayList<>();
        for (Iterated iteration : PersistenceServerHelper.manager.stored(Iterated.class)) {
            if (iteration.getMaster() == master) {
                iterations.add(iteration);
            }
        }
        return iterations;
    }

    /**
     * Orders versions A, B, ... Z, AA, ...
     */
    public static int compareVersions(Iterated a, Iterated b) {
        String versionA = getVersionIdentifier(a).getVersionId();
        String versionB = getVersionIdentifier(b).getVersionId();
        return versionA.length() != versionB.length() ? versionA.length() - versionB.length() : versionA.compareTo(versionB);
    }

    /**
     * Orders by version, then by iteration number.
     */
    public static int compare(Iterated a, Iterated b) {
        int versions = compareVersions(a, b);
        return versions != 0 ? versions : Integer.compare(Integer.parseInt(getIterationIdentifier(a).getIterationId()), Integer.parseInt(getIterationIdentifier(b).getIterationId()));
    }
}
