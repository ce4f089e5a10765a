// Stand-in for the host's WTContext: the locale and the class path of the running server.
package wt.util;

import java.io.InputStream;
import java.util.Locale;

public class WTContext {
    private static final WTContext context = new WTContext();

    public static WTContext getContext() {
        return context;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public InputStream getResourceAsStream(String name) {
        return WTContext.class.getResourceAsStream(name);
    }
}
