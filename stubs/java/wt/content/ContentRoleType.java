// Stand-in for the host's ContentRoleType: the role of a content item; the stand-in's documents hold primary content.
package wt.content;

import wt.fc.EnumeratedType;

public class ContentRoleType extends EnumeratedType {
    public static final ContentRoleType PRIMARY = new ContentRoleType("PRIMARY");

    private ContentRoleType(String value) {
        super(value);
    }
}
