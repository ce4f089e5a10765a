// Stand-in for the host's WTPartBaselineConfigSpec: the part iterations that are members of a baseline.
package wt.part;

import wt.vc.baseline.Baseline;
import wt.vc.config.BaselineConfigSpec;

public class WTPartBaselineConfigSpec extends BaselineConfigSpec {
    private WTPartBaselineConfigSpec(Baseline baseline) {
        super(baseline);
    }

    public static WTPartBaselineConfigSpec newWTPartBaselineConfigSpec(Baseline baseline) {
        return new WTPartBaselineConfigSpec(baseline);
    }
}
