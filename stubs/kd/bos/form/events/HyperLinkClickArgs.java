// Stand-in of the host platform's list engine: a list's hyperlink click, which a plug-in may cancel.
package kd.bos.form.events;

public class HyperLinkClickArgs {
    private final HyperLinkClickEvent event;
    private boolean cancel;

    public HyperLinkClickArgs(HyperLinkClickEvent event) {
        this.event = event;
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return event;
    }

    public String getFieldName() {
        return event.getFieldName();
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
