// Stand-in of the host platform's data model: a row of an entity; a dotted path reads through references.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject implements Serializable {
    private final DynamicObjectType type;
    private final Map<String, Object> values;

    public DynamicObject(String entityName) {
        this(new DynamicObjectType(entityName), new LinkedHashMap<>());
    }

    private DynamicObject(DynamicObjectType type, Map<String, Object> values) {
        this.type = type;
        this.values = values;
    }

    public DynamicObject copy() {
        return new DynamicObject(type, new LinkedHashMap<>(values));
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * Any name is accepted here and an absent one reads as null; the platform's DynamicObject
     * throws for a property its type does not define.
     */
    public Object get(String path) {
        Object value = this;
        for (String name : path.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).values.get(name);
        }
        return value;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : value == null ? 0L : Long.parseLong(value.toString());
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
    }

    public LocaleString getLocaleString(String path) {
        return new LocaleString(getString(path));
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
