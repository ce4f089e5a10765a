// Stand-in for the host's stored content streams: the bytes of one content item.
package wt.content;

import wt.fc.WTObject;

public class StreamData extends WTObject {
    final byte[] bytes;

    StreamData(byte[] bytes) {
        this.bytes = bytes;
    }
}
