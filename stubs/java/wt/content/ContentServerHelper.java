// Stand-in for the host's ContentServerHelper: opens a content item's stream.
package wt.content;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ContentServerHelper {
    public static final ContentServerHelper service = new ContentServerHelper();

    public InputStream findContentStream(ApplicationData content) {
        return new ByteArrayInputStream(((StreamData) content.getStreamData().getObject()).bytes);
    }
}
