// Stand-in of the host platform's data model: entry rows to create in one batch, field values by row index.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableValueSetter {
    private final List<String> fields = new ArrayList<>();
    private final List<Map<String, Object>> rows = new ArrayList<>();

    public void addField(String field, Object... values) {
        fields.add(field);
    }

    public void set(String field, Object value, int index) {
        while (rows.size() <= index) {
            rows.add(new LinkedHashMap<>());
        }
        rows.get(index).put(field, value);
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }
}
