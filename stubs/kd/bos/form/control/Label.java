// Stand-in of the host platform's form engine: a text label that can be clicked.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import kd.bos.form.control.events.ClickListener;

public class Label extends Control {
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private String text;

    public Label(String key) {
        super(key);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public void click() {
        clickListeners.forEach(listener -> listener.click(new EventObject(this)));
    }
}
