// Stand-in of the host platform's job service: runs the job at once, then closes its progress form returning the result.
package kd.bos.schedule.form;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.executor.AbstractTask;

public class JobForm {
    public static void dispatch(JobFormInfo jobFormInfo, IFormView parentView) {
        AbstractTask task;
        try {
            task = (AbstractTask) Class.forName(jobFormInfo.getJobInfo().getTaskClassname()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The task runs at once on the calling thread, whereas the real job service runs it in the
        // background while the progress form is open.
        task.execute(RequestContext.get(), jobFormInfo.getJobInfo().getParams());
        FormShowParameter progress = new FormShowParameter();
        progress.setFormId("bos_jobprogress");
        progress.getOpenStyle().setShowType(ShowType.Modal);
        progress.setCloseCallBack(jobFormInfo.getCloseCallBack());
        parentView.showForm(progress);
        FormView progressView = (FormView) parentView.getView(progress.getPageId());
        progressView.returnDataToParent(task.getCustomData());
        progressView.close();
    }
}
