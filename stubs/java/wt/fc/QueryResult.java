// Stand-in for the host's QueryResult: a cursor over the rows of a query.
package wt.fc;

import java.util.Enumeration;

public class QueryResult {
    private final ObjectVectorIfc rows;
    private int next;

    public QueryResult() {
        this(new ObjectVector());
    }

    public QueryResult(ObjectVectorIfc rows) {
        this.rows = rows;
    }

    public int size() {
        return rows.size();
    }

    public boolean hasMoreElements() {
        return next < rows.size();
    }

    public Object nextElement() {
        return rows.elementAt(next++);
    }

    public void reset() {
        next = 0;
    }

    /**
     * The enumeration runs over all rows, whatever the cursor that nextElement moves.
     */
    public Enumeration getEnumeration() {
        return rows.elements();
    }

    public ObjectVectorIfc getObjectVectorIfc() {
        return rows;
    }

    public void append(ObjectVectorIfc more) {
        for (int i = 0; i < more.size(); i++) {
            rows.addElement(more.elementAt(i));
        }
    }
}
