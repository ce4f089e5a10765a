// Stand-in for the host's EnumeratedType: a value of a fixed set, equal by class and value.
package wt.fc;

public abstract class EnumeratedType {
    private final String value;

    protected EnumeratedType(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((EnumeratedType) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
