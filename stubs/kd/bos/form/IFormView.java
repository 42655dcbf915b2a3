// Stand-in of the host platform's form engine: what a plug-in sees of its opened form.
package kd.bos.form;

import java.util.Map;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    AbstractFormDataModel getModel();

    Map<String, String> getPageCache();

    IFormView getParentView();

    IFormView getView(String pageId);

    void showForm(FormShowParameter parameter);

    void updateView();

    void updateView(String key);

    void sendFormAction(IFormView view);

    void close();

    void returnDataToParent(Object data);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void setVisible(Boolean visible, String... keys);

    void invokeOperation(String operateKey);

    void invokeOperation(String operateKey, OperateOption option);
}
