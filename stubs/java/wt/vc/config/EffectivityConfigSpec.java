// Stand-in for the host's EffectivityConfigSpec: per master, the latest iteration effective on a date.
package wt.vc.config;

import java.sql.Timestamp;

import wt.enterprise.RevisionControlled;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * Drops iterations with no effective date or one after the spec's date, then lets LatestConfigSpec
 * pick; the config item and unit are stored but never read.
 */
public class EffectivityConfigSpec implements ConfigSpec {
    private final Timestamp effectiveDate;
    private Persistable effectiveConfigItem;
    private String effectiveUnit;

    private EffectivityConfigSpec(Timestamp effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public static EffectivityConfigSpec newEffectivityConfigSpec(Timestamp effectiveDate) {
        return new EffectivityConfigSpec(effectiveDate);
    }

    public Timestamp getEffectiveDate() {
        return effectiveDate;
    }

    public Persistable getEffectiveConfigItem() {
        return effectiveConfigItem;
    }

    public void setEffectiveConfigItem(Persistable effectiveConfigItem) throws WTPropertyVetoException {
        this.effectiveConfigItem = effectiveConfigItem;
    }

    public String getEffectiveUnit() {
        return effectiveUnit;
    }

    public void setEffectiveUnit(String effectiveUnit) throws WTPropertyVetoException {
        this.effectiveUnit = effectiveUnit;
    }

    /**
     * Effectivity is checked in process.
     */
    public QuerySpec appendSearchCriteria(QuerySpec qs) {
        return qs;
    }

    public QueryResult process(QueryResult results) throws WTException {
        return new LatestConfigSpec().process(ConfigHelper.drop(results, iteration -> {
            Timestamp date = ((RevisionControlled) iteration).getEffectiveDate();
            return date == null || date.after(effectiveDate);
        }));
    }
}
