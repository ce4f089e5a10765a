// Stand-in for the host's EPMDocConfigSpec: a document config spec, its baseline, else its effectivity, else latest.
package wt.epm;

import wt.vc.config.BaselineConfigSpec;
import wt.vc.config.CompositeConfigSpec;

public class EPMDocConfigSpec extends CompositeConfigSpec<BaselineConfigSpec> {
    public static EPMDocConfigSpec newEPMDocConfigSpec() {
        return new EPMDocConfigSpec();
    }
}
