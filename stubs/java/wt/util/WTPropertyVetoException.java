// Stand-in for the host's WTPropertyVetoException: a setter that refuses its value.
package wt.util;

public class WTPropertyVetoException extends WTException {
    public WTPropertyVetoException(String message) {
        super(message);
    }
}
