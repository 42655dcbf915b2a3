// Stand-in of the host platform's list engine: the filters and order a plug-in sets before a list loads.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;
import kd.bos.orm.query.QFilter;

public class SetFilterEvent {
    private final List<QFilter> customQFilters = new ArrayList<>();
    private String orderBy;

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
