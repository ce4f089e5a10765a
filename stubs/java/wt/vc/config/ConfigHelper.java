// Stand-in for the host's ConfigHelper: the iterations of masters that config specs pick.
package wt.vc.config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import wt.fc.ObjectVector;
import wt.fc.QueryResult;
import wt.util.WTException;
import wt.vc.Iterated;
import wt.vc.Mastered;
import wt.vc.VersionControlHelper;

public class ConfigHelper {
    public static final ConfigHelper service = new ConfigHelper();

    /**
     * Per master, the iterations that the first spec picking any picks; no spec means latest.
     */
    public QueryResult filteredIterationsOf(QueryResult masters, List specs) throws WTException {
        List<ConfigSpec> tried = specs.isEmpty() ? List.of(new LatestConfigSpec()) : specs;
        Set<Object> distinct = new LinkedHashSet<>();
        while (masters.hasMoreElements()) {
            distinct.add(masters.nextElement());
        }
        QueryResult iterations = new QueryResult();
        for (Object master : distinct) {
            for (ConfigSpec spec : tried) {
                QueryResult picked = spec.process(new QueryResult(new ObjectVector(VersionControlHelper.iterationsOf((Mastered) master))));
                if (picked.size() > 0) {
                    iterations.append(picked.getObjectVectorIfc());
                    break;
                }
            }
        }
        return iterations;
    }

    /**
     * The iterations that a result still holds, less those that the test drops.
     */
    public static QueryResult drop(QueryResult results, Predicate<Iterated> dropped) {
        List<Iterated> kept = candidates(results);
        kept.removeIf(dropped);
        return new QueryResult(new ObjectVector(kept));
    }

    /**
     * The iterations that a result still holds.
     */
    public static List<Iterated> candidates(QueryResult results) {
        List<Iterated> candidates = new ArrayList<>();
        while (results.hasMoreElements()) {
            candidates.add((Iterated) results.nextElement());
        }
        return candidates;
    }
}
