// Stand-in for the host's ObjectVector: a plain vector of rows.
package wt.fc;

import java.util.Collection;
import java.util.Vector;

public class ObjectVector extends Vector<Object> implements ObjectVectorIfc {
    public ObjectVector() {
    }

    public ObjectVector(Collection<?> elements) {
        super(elements);
    }
}
