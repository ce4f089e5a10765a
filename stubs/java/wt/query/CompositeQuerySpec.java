// Stand-in for the host's CompositeQuerySpec: the union of its component queries.
package wt.query;

import java.util.ArrayList;
import java.util.List;

import wt.fc.Persistable;
import wt.util.WTException;

/**
 * Rows are concatenated, so duplicates across components stay.
 */
public class CompositeQuerySpec extends QuerySpec {
    private final List<QuerySpec> components = new ArrayList<>();

    public void addComponent(QuerySpec component) {
        components.add(component);
    }

    @Override
    public List<Object> evaluate(List<Persistable> store) throws WTException {
        List<Object> rows = new ArrayList<>();
        for (QuerySpec component : components) {
            rows.addAll(component.evaluate(store));
        }
        return rows;
    }
}
