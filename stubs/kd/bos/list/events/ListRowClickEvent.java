// Stand-in of the host platform's list engine: the user clicked a list row.
package kd.bos.list.events;

import java.util.EventObject;

public class ListRowClickEvent extends EventObject {
    public ListRowClickEvent(Object source) {
        super(source);
    }
}
