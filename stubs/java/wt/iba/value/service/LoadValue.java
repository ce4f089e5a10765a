// Stand-in for the host's LoadValue: remembers which object later attribute rows attach to.
package wt.iba.value.service;

import java.util.HashMap;
import java.util.Map;

public class LoadValue {
    private static Object currentHolder;
    private static Map<String, Object> container;

    public static void establishCurrentIBAHolder(Object holder) {
        currentHolder = holder;
    }

    public static void beginIBAContainer() {
        container = new HashMap<>();
    }
}
