// Stand-in for the host's TypeIdentifierHelper: makes type identifiers.
package com.lorlevik.core.meta.common;

public class TypeIdentifierHelper {
    public static TypeIdentifier getTypeIdentifier(String type) {
        return new TypeIdentifier(type);
    }
}
