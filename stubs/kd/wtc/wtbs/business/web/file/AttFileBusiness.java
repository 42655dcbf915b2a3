// Stand-in of the attendance base app's attendance file: opens its attendance-file form for a file id.
package kd.wtc.wtbs.business.web.file;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AttFileBusiness {
    public static void showAttFileDetailForm(IFormView view, AbstractFormPlugin plugin, CloseCallBack closeCallBack, Long fileId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtp_attfilebase");
        parameter.setCustomParam("pkId", fileId);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }
}
