// Stand-in of the host platform's list engine: the columns a plug-in may change before a list is built.
package kd.bos.form.events;

import java.util.List;
import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs {
    private List<IListColumn> listColumns;

    public BeforeCreateListColumnsArgs(List<IListColumn> listColumns) {
        this.listColumns = listColumns;
    }

    public List<IListColumn> getListColumns() {
        return listColumns;
    }

    public void setListColumns(List<IListColumn> listColumns) {
        this.listColumns = listColumns;
    }

    public IListColumn getListColumn(String key) {
        return listColumns.stream().filter(column -> key.equals(column.getListFieldKey())).findFirst().orElse(null);
    }
}
