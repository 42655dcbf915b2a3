// Stand-in of the host platform's list engine: a column of operation links.
package kd.bos.list.column;

import java.util.List;
import kd.bos.list.ListColumn;

public class ListOperationColumnDesc extends ListColumn {
    private final List<String> operationKeys;

    public ListOperationColumnDesc(String key, List<String> operationKeys) {
        super(key);
        this.operationKeys = operationKeys;
    }

    public List<String> getOperationKeys() {
        return operationKeys;
    }
}
