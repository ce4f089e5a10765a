// Stand-in for the host's LogicalIdentifierFactory: resolves logical type and attribute names.
package com.lorlevik.core.meta.common.impl;

import java.util.Map;

import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.IdentifierFactory;
import com.lorlevik.core.meta.common.TypeIdentifierHelper;

public class LogicalIdentifierFactory implements IdentifierFactory {
    private static final LogicalIdentifierFactory instance = new LogicalIdentifierFactory();
    /** Logical attribute names and the attributes of the stand-in's objects that hold them. */
    private static final Map<String, String> attributes = Map.of("isTemplate", "template");

    public static LogicalIdentifierFactory getInstance() {
        return instance;
    }

    public Object get(String type) {
        return TypeIdentifierHelper.getTypeIdentifier(type);
    }

    public Object get(String attribute, String type) {
        String name = attributes.get(attribute);
        return name == null ? null : new AttributeTypeIdentifier(name);
    }
}
