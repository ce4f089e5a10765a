// Stand-in for the host's revision controlled objects: an iteration of a master, with its version, check-out, life cycle, container, template flag and effectivity.
package wt.enterprise;

import java.sql.Timestamp;

import wt.fc.ObjectReference;
import wt.fc.WTObject;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.LifeCycleState;
import wt.lifecycle.State;
import wt.vc.Iterated;
import wt.vc.IterationIdentifier;
import wt.vc.IterationInfo;
import wt.vc.Mastered;
import wt.vc.VersionIdentifier;
import wt.vc.VersionInfo;
import wt.vc.wip.CheckoutInfo;
import wt.vc.wip.WorkInProgressState;
import wt.vc.wip.Workable;

public abstract class RevisionControlled extends WTObject implements Iterated, Workable, WTContained {
    private static long branches;
    private final Mastered master;
    /**
     * Every object here starts at version A, iteration 1, whereas the real class takes its first
     * identifiers from the version and iteration series set up for it.
     */
    private VersionInfo versionInfo = new VersionInfo("A");
    private IterationInfo iterationInfo = new IterationInfo(this, "1", ++branches, null);
    /** The stand-in makes no one-off versions, so this stays null. */
    private Object oneOffVersionInfo;
    private CheckoutInfo checkoutInfo = new CheckoutInfo(WorkInProgressState.CHECKED_IN);
    private LifeCycleState state;
    private WTContainerRef containerReference;
    private boolean template;
    private Timestamp effectiveDate;

    protected RevisionControlled(Mastered master) {
        this.master = master;
    }

    /**
     * Data set-up: a copy that is a new iteration of the same master, this one its predecessor. A
     * new version id starts a new branch.
     */
    public <T extends RevisionControlled> T newIteration(String versionId, String iterationId) throws CloneNotSupportedException {
        RevisionControlled copy = (RevisionControlled) clone();
        boolean sameVersion = versionId.equals(versionInfo.getIdentifier().getVersionId());
        copy.versionInfo = new VersionInfo(versionId);
        copy.iterationInfo = new IterationInfo(copy, iterationId, sameVersion ? getBranchIdentifier() : ++branches, this);
        return (T) copy;
    }

    public Mastered getMaster() {
        return master;
    }

    public ObjectReference getMasterReference() {
        return ObjectReference.newObjectReference(master);
    }

    public String getNumber() {
        return master.getNumber();
    }

    public String getName() {
        return master.getName();
    }

    public String getIdentity() {
        return getNumber() + " - " + getName() + ", " + versionInfo.getIdentifier().getValue() + "." + iterationInfo.getIdentifier().getValue();
    }

    @Override
    public String toString() {
        return getIdentity();
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public VersionIdentifier getVersionDisplayIdentifier() {
        return versionInfo.getIdentifier();
    }

    public IterationInfo getIterationInfo() {
        return iterationInfo;
    }

    public IterationIdentifier getIterationIdentifier() {
        return iterationInfo.getIdentifier();
    }

    public long getBranchIdentifier() {
        return iterationInfo.getBranchId();
    }

    public CheckoutInfo getCheckoutInfo() {
        return checkoutInfo;
    }

    public void setCheckoutState(WorkInProgressState checkoutState) {
        checkoutInfo = new CheckoutInfo(checkoutState);
    }

    public LifeCycleState getState() {
        return state;
    }

    public void setLifeCycleState(State lifeCycleState) {
        state = new LifeCycleState(lifeCycleState);
    }

    public WTContainerRef getContainerReference() {
        return containerReference;
    }

    public void setContainer(WTContainer container) {
        containerReference = WTContainerRef.newWTContainerRef(container);
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public Timestamp getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Timestamp effectiveDate) {
        this.effectiveDate = effectiveDate;
    }
}
