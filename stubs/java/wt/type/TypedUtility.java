// Stand-in for the host's TypedUtility: the soft type of an object.
package wt.type;

import com.lorlevik.core.meta.common.TypeIdentifier;

import wt.part.WTPart;

public class TypedUtility {
    public static TypeIdentifier getTypeIdentifier(WTPart part) {
        return part.getTypeIdentifier();
    }
}
