// Stand-in of the host platform's form engine: told when a control is clicked.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
    void click(EventObject evt);
}
