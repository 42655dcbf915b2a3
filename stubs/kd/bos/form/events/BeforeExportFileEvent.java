// Stand-in of the host platform's list engine: the event before a list is exported, with the file name.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeExportFileEvent extends EventObject {
    private String fileName;

    public BeforeExportFileEvent(Object source, String fileName) {
        super(source);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
