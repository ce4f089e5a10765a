// Stand-in for the host's DefaultServiceProvider: hands out services by type and selector; the stand-in has the logical identifier factory.
package wt.services.applicationcontext.implementation;

import com.lorlevik.core.meta.common.impl.LogicalIdentifierFactory;

public class DefaultServiceProvider {
    public static Object getService(Class type, String selector) {
        return "logical".equals(selector) && type.isInstance(LogicalIdentifierFactory.getInstance()) ? LogicalIdentifierFactory.getInstance() : null;
    }
}
