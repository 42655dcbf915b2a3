// Stand-in of the host platform's form engine: a panel that holds other controls or an embedded form.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {
    public Container(String key) {
        super(key);
    }
}
