// Stand-in of the host platform's form plug-in base: the events a form fires, empty until a plug-in overrides them.
package kd.bos.form.plugin;

import java.util.EventObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;

public class AbstractFormPlugin implements ClickListener {
    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public AbstractFormDataModel getModel() {
        return view.getModel();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /**
     * Registers only Label controls in this stub; the platform also registers other clickable
     * controls, such as buttons.
     */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            if (getControl(key) instanceof Label) {
                ((Label) getControl(key)).addClickListener(this);
            }
        }
    }

    /**
     * Here this just calls addClickListeners, not the toolbar item-click registration.
     */
    public void addItemClickListeners(String... keys) {
        addClickListeners(keys);
    }

    public void preOpenForm(PreOpenFormEventArgs evt) {
    }

    public void registerListener(EventObject evt) {
    }

    public void initialize() {
    }

    public void createNewData(BizDataEventArgs evt) {
    }

    public void afterCreateNewData(EventObject evt) {
    }

    public void beforeBindData(EventObject evt) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs evt) {
    }

    public void closedCallBack(ClosedCallBackEvent evt) {
    }

    @Override
    public void click(EventObject evt) {
    }
}
