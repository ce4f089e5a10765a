// Stand-in for the host's SupersedeGroup: groups the supersede links of one replacement.
package wt.supersede;

import wt.fc.WTObject;

public class SupersedeGroup extends WTObject {
}
