// Stand-in for the host's WTPart: a part iteration with its soft type.
package wt.part;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.TypeIdentifierHelper;

import wt.enterprise.RevisionControlled;

/**
 * Each new part starts with the type identifier for wt.part.WTPart until setTypeIdentifier
 * replaces it.
 */
public class WTPart extends RevisionControlled {
    private TypeIdentifier typeIdentifier = TypeIdentifierHelper.getTypeIdentifier("wt.part.WTPart");

    private WTPart(String number, String name) {
        super(new WTPartMaster(number, name));
    }

    public static WTPart newWTPart(String number, String name) {
        return new WTPart(number, name);
    }

    public TypeIdentifier getTypeIdentifier() {
        return typeIdentifier;
    }

    public void setTypeIdentifier(TypeIdentifier typeIdentifier) {
        this.typeIdentifier = typeIdentifier;
    }
}
