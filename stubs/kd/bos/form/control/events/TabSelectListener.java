// Stand-in of the host platform's form engine: told when the user selects a tab.
package kd.bos.form.control.events;

public interface TabSelectListener {
    void tabSelected(TabSelectEvent evt);
}
