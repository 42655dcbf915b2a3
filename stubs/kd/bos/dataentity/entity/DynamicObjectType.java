// Stand-in of the host platform's data model: an entity's name and the properties registered on it.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class DynamicObjectType implements Serializable {
    private final String name;
    private final Set<String> properties = new LinkedHashSet<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public void registerProperty(String name, Class<?> type, Object defaultValue, boolean nullable) {
        properties.add(name);
    }
}
