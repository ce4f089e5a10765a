// Stand-in for the host's WTPartMaster: number and name of a part.
package wt.part;

import wt.vc.Mastered;

public class WTPartMaster extends Mastered {
    WTPartMaster(String number, String name) {
        super(number, name);
    }
}
