// Stand-in of the host platform's list engine: a text column that a plug-in fills.
package kd.bos.entity.list.column;

import kd.bos.list.ListColumn;

public class DynamicTextColumnDesc extends ListColumn {
    public DynamicTextColumnDesc(String key) {
        super(key);
    }
}
