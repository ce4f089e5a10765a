// Stand-in for the host's baselines: a stored set of iterations, its members.
package wt.vc.baseline;

import wt.fc.WTObject;

public class Baseline extends WTObject {
}
