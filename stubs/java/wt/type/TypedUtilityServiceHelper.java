// Stand-in for the host's TypedUtilityServiceHelper: query conditions on soft types.
package wt.type;

import com.lorlevik.core.meta.common.TypeIdentifier;

import wt.part.WTPart;
import wt.query.SearchCondition;

public class TypedUtilityServiceHelper {
    public static final TypedUtilityServiceHelper service = new TypedUtilityServiceHelper();

    /**
     * Holds for parts of the type, and with includeDescendants of its descendants too.
     */
    public SearchCondition getSearchCondition(TypeIdentifier type, boolean includeDescendants) {
        return new SearchCondition(WTPart.class, "typeIdentifier", "=", type) {
            @Override
            protected boolean test(Object actual) {
                TypeIdentifier partType = (TypeIdentifier) actual;
                return includeDescendants ? partType.isDescendedFrom(type) : partType.getTypename().equals(type.getTypename());
            }
        };
    }
}
