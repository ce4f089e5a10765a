// Stand-in for the host's TypeIdentifier: a soft type named by its path of types, root first.
package com.lorlevik.core.meta.common;

import java.util.Arrays;
import java.util.List;

public class TypeIdentifier {
    private final List<String> path;

    TypeIdentifier(String path) {
        this.path = Arrays.asList(path.split("\\|"));
    }

    public String getTypename() {
        return path.get(path.size() - 1);
    }

    public boolean isDescendedFrom(TypeIdentifier other) {
        return path.contains(other.getTypename());
    }
}
