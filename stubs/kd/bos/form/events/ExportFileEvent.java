// Stand-in of the host platform's list engine: the event after a list was exported to a file.
package kd.bos.form.events;

import java.io.File;
import java.util.EventObject;

public class ExportFileEvent extends EventObject {
    private final File file;

    public ExportFileEvent(Object source, File file) {
        super(source);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
