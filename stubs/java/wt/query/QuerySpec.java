// Stand-in for the host's QuerySpec: a class list, a where clause and select attributes, evaluated over the store.
package wt.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import wt.fc.Persistable;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class QuerySpec {
    private final List<Class> classes = new ArrayList<>();
    private final List<Boolean> descendants = new ArrayList<>();
    /** Conditions, each with its class indexes, and the words AND, OR, ( and ). */
    private final List<Object> where = new ArrayList<>();
    private final List<Object[]> selects = new ArrayList<>();
    private int position;

    public QuerySpec() {
    }

    public QuerySpec(Class objectClass) {
        appendClassList(objectClass, true);
    }

    public int appendClassList(Class objectClass, boolean selectable) {
        classes.add(objectClass);
        descendants.add(true);
        return classes.size() - 1;
    }

    public void setDescendantsIncluded(boolean included, int index) {
        descendants.set(index, included);
    }

    /**
     * The stand-in runs every query in memory, sub-selects and select attributes included.
     */
    public void setAdvancedQueryEnabled(boolean enabled) throws WTPropertyVetoException {
    }

    public Class getClassAt(int index) {
        return classes.get(index);
    }

    public Class getPrimaryClass() {
        return classes.get(0);
    }

    /**
     * An empty index array applies the condition to class 0.
     */
    public void appendWhere(SearchCondition condition, int[] indexes) {
        where.add(new Object[]{condition, indexes.length > 0 ? indexes[0] : 0, indexes.length > 1 ? indexes[1] : 0});
    }

    public void appendSearchCondition(SearchCondition condition, int index, int otherIndex) {
        appendWhere(condition, new int[]{index, otherIndex});
    }

    public void appendAnd() {
        where.add("AND");
    }

    public void appendOr() {
        where.add("OR");
    }

    public void appendOpenParen() {
        where.add("(");
    }

    public void appendCloseParen() {
        where.add(")");
    }

    public void appendSelectAttribute(String attribute, int index, boolean distinct) {
        selects.add(new Object[]{new ClassAttribute(classes.get(index), attribute), index});
    }

    public int getConditionCount() {
        return (int) where.stream().filter(token -> token instanceof Object[]).count();
    }

    /**
     * The where clause as text, each condition in parentheses.
     */
    public String getWhere() {
        StringBuilder text = new StringBuilder();
        for (Object token : where) {
            text.append(text.length() > 0 ? " " : "").append(token instanceof Object[] ? "(" + ((Object[]) token)[0] + ")" : token);
        }
        return text.toString();
    }

    /**
     * Runs over every combination of stored objects of the class list. Without select attributes
     * the result is the distinct objects of class 0, else one row of values per combination.
     */
    public List<Object> evaluate(List<Persistable> store) throws WTException {
        List<Object[]> combinations = new ArrayList<>();
        combinations.add(new Object[0]);
        for (int i = 0; i < classes.size(); i++) {
            List<Object[]> longer = new ArrayList<>();
            for (Object[] combination : combinations) {
                for (Persistable object : store) {
                    if (descendants.get(i) ? classes.get(i).isInstance(object) : classes.get(i) == object.getClass()) {
                        Object[] row = Arrays.copyOf(combination, i + 1);
                        row[i] = object;
                        longer.add(row);
                    }
                }
            }
            combinations = longer;
        }
        LinkedHashSet<Object> objects = new LinkedHashSet<>();
        List<Object> rows = new ArrayList<>();
        for (Object[] combination : combinations) {
            position = 0;
            if (where.isEmpty() || or(combination)) {
                objects.add(combination[0]);
                Object[] values = new Object[selects.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = ((ClassAttribute) selects.get(i)[0]).value(combination[(Integer) selects.get(i)[1]]);
                }
                rows.add(values);
            }
        }
        return selects.isEmpty() ? new ArrayList<>(objects) : rows;
    }

    // AND binds tighter than OR, as in SQL; two terms with no word between them are joined by AND.
    private boolean or(Object[] row) throws WTException {
        boolean result = and(row);
        while (position < where.size() && "OR".equals(where.get(position))) {
            position++;
            result |= and(row);
        }
        return result;
    }

    private boolean and(Object[] row) throws WTException {
        boolean result = term(row);
        while (position < where.size() && !"OR".equals(where.get(position)) && !")".equals(where.get(position))) {
            if ("AND".equals(where.get(position))) {
                position++;
            }
            result &= term(row);
        }
        return result;
    }

    private boolean term(Object[] row) throws WTException {
        Object token = where.get(position++);
        if ("(".equals(token)) {
            boolean result = or(row);
            position++;
            return result;
        }
        Object[] condition = (Object[]) token;
        return ((SearchCondition) condition[0]).holds(row, (Integer) condition[1], (Integer) condition[2]);
    }
}
