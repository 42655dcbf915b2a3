// Stand-in of the host platform's form engine: the event before a form opens.
package kd.bos.form.events;

import java.util.EventObject;
import kd.bos.form.FormShowParameter;

public class PreOpenFormEventArgs extends EventObject {
    public PreOpenFormEventArgs(FormShowParameter source) {
        super(source);
    }

    public FormShowParameter getFormShowParameter() {
        return (FormShowParameter) source;
    }
}
