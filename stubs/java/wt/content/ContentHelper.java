// Stand-in for the host's ContentHelper: reads a document's content items.
package wt.content;

import wt.epm.EPMDocument;
import wt.fc.QueryResult;
import wt.util.WTException;

public class ContentHelper {
    public static final ContentHelper service = new ContentHelper();

    public QueryResult getContentsByRole(EPMDocument holder, ContentRoleType role) throws WTException {
        QueryResult contents = new QueryResult();
        // Any role other than PRIMARY gives an empty result in this stub, whereas the real service
        // returns the holder's content items stored under the role asked for.
        if (ContentRoleType.PRIMARY.equals(role) && holder.getPrimary() != null) {
            contents.getObjectVectorIfc().addElement(holder.getPrimary());
        }
        return contents;
    }
}
