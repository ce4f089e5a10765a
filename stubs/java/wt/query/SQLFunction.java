// Stand-in for the host's SQLFunction: a function of a class attribute; the stand-in knows UPPER.
package wt.query;

import wt.util.WTException;

public class SQLFunction {
    private final String name;
    private final ClassAttribute argument;

    private SQLFunction(String name, ClassAttribute argument) {
        this.name = name;
        this.argument = argument;
    }

    public static SQLFunction newSQLFunction(String name, ClassAttribute argument) {
        return new SQLFunction(name, argument);
    }

    Object value(Object object) throws WTException {
        Object value = argument.value(object);
        if (!"UPPER".equals(name)) {
            throw new WTException("Unknown SQL function " + name);
        }
        return value == null ? null : value.toString().toUpperCase();
    }
}
