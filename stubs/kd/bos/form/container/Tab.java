// Stand-in of the host platform's form engine: a tab control with its tab keys.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Container {
    private final List<TabSelectListener> listeners = new ArrayList<>();
    private String currentTab;

    public Tab(String key, List<String> tabKeys) {
        super(key);
        currentTab = tabKeys.get(0);
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void activeTab(String tabKey) {
        currentTab = tabKey;
    }

    public void addTabSelectListener(TabSelectListener listener) {
        listeners.add(listener);
    }

    public void select(String tabKey) {
        activeTab(tabKey);
        listeners.forEach(listener -> listener.tabSelected(new TabSelectEvent(this, tabKey)));
    }
}
