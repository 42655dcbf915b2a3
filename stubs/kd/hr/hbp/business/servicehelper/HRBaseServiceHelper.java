// Stand-in of the HR base platform's data helper: reads and saves rows of one entity in an in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    public static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private List<DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, key -> new ArrayList<>());
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        // The stored row objects themselves are returned, so a change to a loaded row alters the
        // store even without save, unlike the real helper, which loads fresh objects from the
        // database.
        return rows().stream().filter(row -> QFilter.test(filters, row)).toArray(DynamicObject[]::new);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        DynamicObject[] rows = loadDynamicObjectArray(filter.toArray());
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOne(Object id) {
        return loadDynamicObject(new QFilter("id", "=", id));
    }

    public DynamicObject loadSingle(Object id) {
        return queryOne(id);
    }

    public int count(String entityName, QFilter[] filters) {
        return new HRBaseServiceHelper(entityName).loadDynamicObjectArray(filters).length;
    }

    public void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            DynamicObject stored = queryOne(object.getLong("id"));
            if (stored == null) {
                rows().add(object);
            } else {
                rows().set(rows().indexOf(stored), object);
            }
        }
    }
}
