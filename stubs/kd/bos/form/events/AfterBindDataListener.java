// Stand-in of the host platform's form engine: told after a control bound its data.
package kd.bos.form.events;

import java.util.EventObject;

public interface AfterBindDataListener {
    void afterBindData(EventObject evt);
}
