// Stand-in for the host's AttributeTypeIdentifier: names an attribute in a form that query conditions resolve.
package com.lorlevik.core.meta.common;

public class AttributeTypeIdentifier {
    private final String attributeName;

    public AttributeTypeIdentifier(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
