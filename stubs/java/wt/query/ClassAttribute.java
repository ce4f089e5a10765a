// Stand-in for the host's ClassAttribute: an attribute path of a class, resolved step by step.
package wt.query;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;

import wt.util.WTException;

public class ClassAttribute {
    private final String path;

    public ClassAttribute(Class objectClass, String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }

    Object value(Object object) throws WTException {
        return resolve(object, path);
    }

    /**
     * Each step of the path, after '.' or '>', reads a getter (getX or isX), else a field of that
     * name. Numbers come back as BigDecimal, as a database gives them, so that they compare by value.
     */
    static Object resolve(Object object, String path) throws WTException {
        for (String step : path.split("[.>]")) {
            if (object == null) {
                return null;
            }
            object = step(object, step);
        }
        return normalize(object);
    }

    static Object normalize(Object value) {
        return value instanceof Number && !(value instanceof BigDecimal) ? BigDecimal.valueOf(((Number) value).longValue()) : value;
    }

    private static Object step(Object object, String step) throws WTException {
        String name = Character.toUpperCase(step.charAt(0)) + step.substring(1);
        try {
            for (String getter : new String[]{"get" + name, "is" + name}) {
                for (Method method : object.getClass().getMethods()) {
                    if (method.getName().equals(getter) && method.getParameterCount() == 0) {
                        return method.invoke(object);
                    }
                }
            }
            for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals(step)) {
                        field.setAccessible(true);
                        return field.get(object);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new WTException(e);
        }
        throw new WTException("No attribute " + step + " on " + object.getClass().getName());
    }
}
