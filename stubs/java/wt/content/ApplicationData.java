// Stand-in for the host's ApplicationData: one content item of a document, referring to its stream.
package wt.content;

import wt.fc.ObjectReference;
import wt.fc.WTObject;

public class ApplicationData extends WTObject {
    private final ObjectReference streamData;

    private ApplicationData(byte[] bytes) {
        streamData = ObjectReference.newObjectReference(new StreamData(bytes));
    }

    public static ApplicationData newApplicationData(byte[] bytes) {
        return new ApplicationData(bytes);
    }

    public ObjectReference getStreamData() {
        return streamData;
    }
}
