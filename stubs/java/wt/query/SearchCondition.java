// Stand-in for the host's SearchCondition: one condition on the objects of a query row.
package wt.query;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.PersistenceServerHelper;
import wt.util.WTException;

public class SearchCondition {
    private ClassAttribute attribute;
    private String operator;
    private Object value;
    private boolean caseSensitive = true;

    public SearchCondition(Class objectClass, String attribute, String operator, Object value, boolean caseSensitive) {
        this(new ClassAttribute(objectClass, attribute), operator, value);
        this.caseSensitive = caseSensitive;
    }

    public SearchCondition(Class objectClass, String attribute, String operator, Object value) {
        this(new ClassAttribute(objectClass, attribute), operator, value);
    }

    /**
     * "TRUE": the attribute is true.
     */
    public SearchCondition(Class objectClass, String attribute, String truth) {
        this(objectClass, attribute, "=", Boolean.valueOf(truth));
    }

    /**
     * The attribute is null, or with false, is not.
     */
    public SearchCondition(Class objectClass, String attribute, boolean isNull) {
        this(objectClass, attribute, isNull ? "=" : "<>", null);
    }

    /**
     * The attribute is one of the ids.
     */
    public SearchCondition(Class objectClass, String attribute, long[] ids) {
        this(objectClass, attribute, "IN", ids);
    }

    /**
     * A join: the attribute of the first index's object equals the other attribute of the second's.
     */
    public SearchCondition(Class objectClass, String attribute, Class otherClass, String otherAttribute) {
        this(objectClass, attribute, "JOIN", new ClassAttribute(otherClass, otherAttribute));
    }

    /**
     * IN: the attribute is one of the values that the sub-select's first column holds.
     */
    public SearchCondition(ClassAttribute attribute, String operator, Object value) {
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    boolean holds(Object[] row, int first, int second) throws WTException {
        Object actual = attribute.value(row[first]);
        switch (operator) {
            case "JOIN":
                return Objects.equals(actual, ((ClassAttribute) value).value(row[second]));
            case "IN":
                return values().contains(actual);
            case "<>":
                return !test(actual);
            default:
                return test(actual);
        }
    }

    /**
     * Whether the attribute's value equals the condition's, ignoring case where the condition says so.
     */
    protected boolean test(Object actual) throws WTException {
        if (!caseSensitive && actual != null && value != null) {
            return actual.toString().equalsIgnoreCase(value.toString());
        }
        return Objects.equals(actual, ClassAttribute.normalize(value));
    }

    private Set<Object> values() throws WTException {
        Set<Object> values = new HashSet<>();
        if (value instanceof long[]) {
            for (long id : (long[]) value) {
                values.add(ClassAttribute.normalize(id));
            }
        } else {
            for (Object row : ((SubSelectExpression) value).query.evaluate(PersistenceServerHelper.manager.stored(Persistable.class))) {
                values.add(((Object[]) row)[0]);
            }
        }
        return values;
    }

    @Override
    public String toString() {
        return attribute + " " + operator + " " + (value instanceof long[] ? Arrays.toString((long[]) value) : value);
    }
}
