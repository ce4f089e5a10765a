// Stand-in for the host's WTException: a checked failure with a message, plain or from a resource bundle.
package wt.util;

public class WTException extends Exception {
    public WTException(String message) {
        super(message);
    }

    public WTException(Throwable cause) {
        super(cause);
    }

    public WTException(String resource, String key, Object[] arguments) {
        super(WTMessage.getLocalizedMessage(resource, key, arguments));
    }
}
