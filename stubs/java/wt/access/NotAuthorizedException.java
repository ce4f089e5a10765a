// Stand-in for the host's NotAuthorizedException: the user may not access an object.
package wt.access;

import wt.util.WTException;

public class NotAuthorizedException extends WTException {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
