// Stand-in for the host's WTPartConfigSpec: a part config spec, its baseline, else its effectivity, else its standard, else latest.
package wt.part;

import wt.vc.config.CompositeConfigSpec;
import wt.vc.config.ConfigSpec;

public class WTPartConfigSpec extends CompositeConfigSpec<WTPartBaselineConfigSpec> {
    private boolean standardActive;
    private WTPartStandardConfigSpec standard;

    public static WTPartConfigSpec newWTPartConfigSpec() {
        return new WTPartConfigSpec();
    }

    public boolean isStandardActive() {
        return standardActive;
    }

    public void setStandardActive(boolean standardActive) {
        this.standardActive = standardActive;
    }

    public WTPartStandardConfigSpec getStandard() {
        return standard;
    }

    public void setStandard(WTPartStandardConfigSpec standard) {
        this.standard = standard;
    }

    @Override
    protected ConfigSpec fallback() {
        return standardActive && standard != null ? standard : super.fallback();
    }
}
