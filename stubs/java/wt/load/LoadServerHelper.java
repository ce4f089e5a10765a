// Stand-in for the host's LoadServerHelper: row values, the loader's cache and its messages.
package wt.load;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import wt.util.WTException;

public class LoadServerHelper {
    private static final Map<String, Object> cache = new HashMap<>();

    /**
     * The row's value, else the common one. Required 0 throws when neither has it.
     */
    public static String getValue(String name, Hashtable row, Hashtable common, int required) throws WTException {
        Object value = row.get(name);
        if (value == null && common != null) {
            value = common.get(name);
        }
        if (value == null && required == 0) {
            throw new WTException("Required value \"" + name + "\" is missing.");
        }
        return (String) value;
    }

    public static Object getCacheValue(String key) {
        return cache.get(key);
    }

    public static void setCacheValue(String key, Object value) {
        cache.put(key, value);
    }

    public static void removeCacheValue(String key) {
        cache.remove(key);
    }

    /**
     * Data set-up: the empty cache of a new load.
     */
    public static void clearCache() {
        cache.clear();
    }

    public static void printMessage(String message) {
        System.out.println(message);
    }
}
