// Stand-in for the host's IdentifierFactory: turns names into type and attribute identifiers.
package com.lorlevik.core.meta.common;

public interface IdentifierFactory {
    Object get(String type);

    Object get(String attribute, String type);
}
