// Stand-in of the host platform's ORM filter, evaluated in memory: "=" and "in", joined by and.
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            ands.add(filter);
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        // Any compare sign other than "in" is matched as equality of the two String.valueOf texts,
        // so ">" or "like" behave as "=" here, unlike the real QFilter, which has each sign do its
        // own compare.
        Collection<?> expected = "in".equals(cp) ? (value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value))
                : Arrays.asList(value);
        boolean match = false;
        for (Object one : expected) {
            match |= String.valueOf(one).equals(String.valueOf(actual));
        }
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }

    public static boolean test(QFilter[] filters, DynamicObject row) {
        return Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row));
    }
}
