// Stand-in for the host's LoadPart: finds the part that a load row names.
package wt.part;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.config.LatestConfigSpec;

public class LoadPart {
    /**
     * By number, and version and iteration when given, else the latest iteration of the version, or
     * of the latest version. View, variations and organization are accepted and not used.
     */
    public static WTPart getPart(String number, String version, String iteration, String view, String variation1, String variation2, String organizationID,
            String organizationName) throws WTException {
        QuerySpec qs = new QuerySpec(WTPart.class);
        qs.appendWhere(new SearchCondition(WTPart.class, "master>number", "=", number, false), new int[0]);
        if (version != null) {
            qs.appendAnd();
            qs.appendWhere(new SearchCondition(WTPart.class, "versionInfo.identifier.versionId", "=", version), new int[0]);
        }
        LatestConfigSpec latest = new LatestConfigSpec();
        if (version != null && iteration != null) {
            qs.appendAnd();
            qs.appendWhere(new SearchCondition(WTPart.class, "iterationInfo.identifier.iterationId", "=", iteration), new int[0]);
        } else {
            latest.appendSearchCriteria(qs);
        }
        QueryResult qr = latest.process(PersistenceHelper.manager.find(qs));
        return qr.hasMoreElements() ? (WTPart) qr.nextElement() : null;
    }
}
