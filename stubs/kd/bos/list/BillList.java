// Stand-in of the host platform's list control: rows of a bill entity under its filters, their formatted cells, selection and listeners.
package kd.bos.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterBindDataListener;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BillList extends Control {
    private final FormView view;
    private final String billFormId;
    private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();
    private final List<AfterBindDataListener> afterBindDataListeners = new ArrayList<>();
    private final List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();
    private final List<Consumer<EventObject>> selectAllListeners = new ArrayList<>();
    private final List<Consumer<EventObject>> clearSelectionListeners = new ArrayList<>();
    private final List<Map<String, Object>> cells = new ArrayList<>();
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow currentRow;
    private List<IListColumn> columns;
    private ListDataProvider provider = new ListDataProvider();
    private SetFilterEvent filterEvent = new SetFilterEvent();
    private QFilter filter;

    public BillList(String key, FormView view, String billFormId, List<IListColumn> columns) {
        super(key);
        this.view = view;
        this.billFormId = billFormId;
        this.columns = columns;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public List<IListColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<IListColumn> columns) {
        this.columns = columns;
    }

    public void setProvider(ListDataProvider provider) {
        this.provider = provider;
    }

    public void setFilterEvent(SetFilterEvent filterEvent) {
        this.filterEvent = filterEvent;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    public List<Map<String, Object>> getCells() {
        return cells;
    }

    /**
     * The stub loads every matching row through HRBaseServiceHelper and sorts them in memory,
     * comparing each orderBy field as text. Numbers therefore sort by their characters, so "10"
     * comes before "9", whereas a database order by on a numeric column sorts by value.
     */
    public List<DynamicObject> query() {
        List<QFilter> filters = new ArrayList<>(filterEvent.getCustomQFilters());
        filters.add(filter);
        List<DynamicObject> rows = new ArrayList<>(Arrays.asList(
                new HRBaseServiceHelper(billFormId).loadDynamicObjectArray(filters.toArray(new QFilter[0]))));
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String part : Objects.toString(filterEvent.getOrderBy(), "").trim().split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> byField = Comparator.comparing(row -> Objects.toString(row.get(words[0]), ""));
            order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? byField.reversed() : byField);
        }
        rows.sort(order);
        return rows;
    }

    public void bind() {
        provider.setBillList(this);
        // All rows are fetched as one page, from 0 to Integer.MAX_VALUE, so the stub formats and
        // fires packageData for every row at once rather than one page at a time.
        DynamicObjectCollection rows = provider.getData(0, Integer.MAX_VALUE);
        AbstractListPlugin plugin = view.plugin instanceof AbstractListPlugin ? (AbstractListPlugin) view.plugin : null;
        if (plugin != null) {
            plugin.beforePackageData(new BeforePackageDataEvent(this, rows));
        }
        cells.clear();
        for (DynamicObject row : rows) {
            Map<String, Object> cell = new LinkedHashMap<>();
            cell.put("id", row.get("id"));
            for (IListColumn column : columns) {
                PackageDataEvent event = new PackageDataEvent(column, row, column instanceof ListOperationColumnDesc
                        ? ((ListOperationColumnDesc) column).getOperationKeys().stream().map(OperationColItem::new).collect(Collectors.toList())
                        : row.get(column.getListFieldKey()));
                packageDataListeners.forEach(listener -> listener.accept(event));
                if (plugin != null) {
                    plugin.packageData(event);
                }
                Object value = event.getFormatValue();
                cell.put(column.getListFieldKey(), value instanceof List ? ((List<?>) value).stream().map(OperationColItem.class::cast)
                        .filter(OperationColItem::isVisible).map(OperationColItem::getOperationKey).collect(Collectors.joining(",")) : value);
            }
            cells.add(cell);
        }
        afterBindDataListeners.forEach(listener -> listener.afterBindData(new EventObject(this)));
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentRow;
    }

    public void clearSelection() {
        selectedRows = new ListSelectedRowCollection();
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperClickListeners.add(listener);
    }

    public void addAfterBindDataListener(AfterBindDataListener listener) {
        afterBindDataListeners.add(listener);
    }

    public void addPackageDataListener(Consumer<PackageDataEvent> listener) {
        packageDataListeners.add(listener);
    }

    public void addListRowSelectAllListeners(Consumer<EventObject> listener) {
        selectAllListeners.add(listener);
    }

    public void addClearSelectionListener(Consumer<EventObject> listener) {
        clearSelectionListeners.add(listener);
    }

    public void select(List<?> ids) {
        clearSelection();
        ids.forEach(id -> selectedRows.add(currentRow = new ListSelectedRow(id)));
        if (view.plugin instanceof AbstractListPlugin) {
            ((AbstractListPlugin) view.plugin).listRowClick(new ListRowClickEvent(this));
        }
    }

    public void selectAll() {
        clearSelection();
        cells.forEach(cell -> selectedRows.add(new ListSelectedRow(cell.get("id"))));
        selectAllListeners.forEach(listener -> listener.accept(new EventObject(this)));
    }

    public void clear() {
        clearSelection();
        clearSelectionListeners.forEach(listener -> listener.accept(new EventObject(this)));
    }

    public void clickLink(Object id, String fieldName) {
        currentRow = new ListSelectedRow(id);
        hyperClickListeners.forEach(listener -> listener.hyperLinkClick(new HyperLinkClickEvent(this, fieldName)));
        if (view.plugin instanceof AbstractListPlugin) {
            ((AbstractListPlugin) view.plugin).billListHyperLinkClick(
                    new HyperLinkClickArgs(new BillListHyperLinkClickEvent(this, fieldName, currentRow)));
        }
    }
}
