// Stand-in for the host's ObjectVectorIfc: the rows behind a query result.
package wt.fc;

import java.util.Enumeration;

public interface ObjectVectorIfc {
    int size();

    Object elementAt(int index);

    void addElement(Object element);

    Enumeration<Object> elements();
}
