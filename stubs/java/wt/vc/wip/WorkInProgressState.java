// Stand-in for the host's WorkInProgressState: checked in, checked out, or a working copy.
package wt.vc.wip;

import wt.fc.EnumeratedType;

public class WorkInProgressState extends EnumeratedType {
    public static final WorkInProgressState CHECKED_IN = new WorkInProgressState("c/i", "Checked in");
    public static final WorkInProgressState CHECKED_OUT = new WorkInProgressState("c/o", "Checked out");
    public static final WorkInProgressState WORKING = new WorkInProgressState("wrk", "Working");
    private final String display;

    private WorkInProgressState(String value, String display) {
        super(value);
        this.display = display;
    }

    /**
     * Returns the fixed English text passed to the constructor, whatever the locale, whereas the
     * host's enumerated types look up their display text in localized resource bundles.
     */
    public String getDisplay() {
        return display;
    }
}
