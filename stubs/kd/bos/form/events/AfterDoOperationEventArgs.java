// Stand-in of the host platform's form engine: the event after an operation ran.
package kd.bos.form.events;

import java.util.EventObject;
import kd.bos.form.operate.FormOperate;

public class AfterDoOperationEventArgs extends EventObject {
    public AfterDoOperationEventArgs(FormOperate source) {
        super(source);
    }

    public String getOperateKey() {
        return ((FormOperate) source).getOperateKey();
    }
}
