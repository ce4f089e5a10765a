// Stand-in for the settings that the host's part and document config specs share: baseline, sandbox, promotion notice, security labels and effectivity.
package wt.vc.config;

import wt.fc.QueryResult;
import wt.maturity.PromotionNoticeConfigSpec;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * Setters store their value unchecked and never throw the declared veto; process reads only the
 * baseline and effectivity settings and otherwise uses a new LatestConfigSpec, so the sandbox,
 * promotion notice and security label settings change no result here.
 */
public abstract class CompositeConfigSpec<B extends BaselineConfigSpec> implements ConfigSpec {
    private boolean baselineActive;
    private B baseline;
    private boolean sandboxActive;
    private boolean promotionNoticeActive;
    private PromotionNoticeConfigSpec promotionNotice;
    private String securityLabels;
    private boolean effectivityActive;
    private EffectivityConfigSpec effectivity;

    public boolean isBaselineActive() {
        return baselineActive;
    }

    public void setBaselineActive(boolean baselineActive) throws WTPropertyVetoException {
        this.baselineActive = baselineActive;
    }

    public B getBaseline() {
        return baseline;
    }

    public void setBaseline(B baseline) throws WTPropertyVetoException {
        this.baseline = baseline;
    }

    public boolean isSandboxActive() {
        return sandboxActive;
    }

    public void setSandboxActive(boolean sandboxActive) throws WTPropertyVetoException {
        this.sandboxActive = sandboxActive;
    }

    public boolean isPromotionNoticeActive() {
        return promotionNoticeActive;
    }

    public void setPromotionNoticeActive(boolean promotionNoticeActive) throws WTPropertyVetoException {
        this.promotionNoticeActive = promotionNoticeActive;
    }

    public PromotionNoticeConfigSpec getPromotionNotice() {
        return promotionNotice;
    }

    public void setPromotionNotice(PromotionNoticeConfigSpec promotionNotice) throws WTPropertyVetoException {
        this.promotionNotice = promotionNotice;
    }

    public String getSecurityLabels() {
        return securityLabels;
    }

    public void setSecurityLabels(String securityLabels) throws WTPropertyVetoException {
        this.securityLabels = securityLabels;
    }

    public boolean isEffectivityActive() {
        return effectivityActive;
    }

    public void setEffectivityActive(boolean effectivityActive) throws WTPropertyVetoException {
        this.effectivityActive = effectivityActive;
    }

    public EffectivityConfigSpec getEffectivity() {
        return effectivity;
    }

    public void setEffectivity(EffectivityConfigSpec effectivity) throws WTPropertyVetoException {
        this.effectivity = effectivity;
    }

    /**
     * The settings are applied in process.
     */
    public QuerySpec appendSearchCriteria(QuerySpec qs) {
        return qs;
    }

    /**
     * The active baseline, else the active effectivity, else the fallback.
     */
    public QueryResult process(QueryResult results) throws WTException {
        if (baselineActive && baseline != null) {
            return baseline.process(results);
        }
        return (effectivityActive && effectivity != null ? effectivity : fallback()).process(results);
    }

    protected ConfigSpec fallback() {
        return new LatestConfigSpec();
    }
}
