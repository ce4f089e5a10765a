// Stand-in for the host's WTMessage: formats a message from a resource bundle of the stand-in.
package wt.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class WTMessage {
    public static String getLocalizedMessage(String resource, String key, Object[] arguments) {
        ResourceBundle bundle = ResourceBundle.getBundle(resource, WTContext.getContext().getLocale());
        return MessageFormat.format(bundle.getString(key), arguments);
    }
}
