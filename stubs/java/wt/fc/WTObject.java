// Stand-in for the host's WTObject: the base of every stored object.
package wt.fc;

public abstract class WTObject implements Persistable, Cloneable {
    private PersistInfo thePersistInfo = new PersistInfo();

    public PersistInfo getPersistInfo() {
        return thePersistInfo;
    }

    /**
     * A copy is a new object that the store has not seen yet.
     */
    @Override
    protected WTObject clone() throws CloneNotSupportedException {
        WTObject copy = (WTObject) super.clone();
        copy.thePersistInfo = new PersistInfo();
        return copy;
    }
}
