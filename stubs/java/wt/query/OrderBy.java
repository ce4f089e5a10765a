// Stand-in for the host's OrderBy: sorts query rows by a function's value.
package wt.query;

import java.util.Comparator;
import java.util.Locale;

import wt.util.WTException;

/**
 * The locale is ignored; a WTException from the function becomes IllegalArgumentException.
 */
public class OrderBy implements Comparator<Object> {
    private final SQLFunction function;
    private final boolean descending;

    public OrderBy(SQLFunction function, boolean descending, Locale locale) {
        this.function = function;
        this.descending = descending;
    }

    public int compare(Object a, Object b) {
        try {
            int order = ((Comparable) function.value(a)).compareTo(function.value(b));
            return descending ? -order : order;
        } catch (WTException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
