/*
 * Runs recalculation as a background job. recalculation puts the task id and filter into the job
 * params and dispatches RecalculationTask with a "taskcloseback" callback. The task rewrites each
 * matching detail's status and reason and reports success and error counts, and showFormMsg turns
 * returned counts into a notification, both sides using the AttDataIntegrateConstants keys.
 */
package kd.wtc.wtis.business.web.schedule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.enums.AttFileBaseStatusEnum;
import kd.wtc.wtis.enums.IntegrStatusEnum;

/**
 * 集成任务的后台作业：重算
 */
public class AttJobTaskHelper {

    private static final AttJobTaskHelper INSTANCE = new AttJobTaskHelper();

    public static AttJobTaskHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 把任务中符合 qFilter 的明细交给后台作业重算，结束时回调 "taskcloseback"
     */
    public void recalculation(Long taskId, IFormView view, AbstractFormPlugin plugin, QFilter qFilter) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        // The filter must be a QFilter, since execute casts it back before adding it to the task
        // condition.
        params.put("filter", qFilter);
        JobInfo jobInfo = new JobInfo();
        jobInfo.setTaskClassname(RecalculationTask.class.getName());
        jobInfo.setParams(params);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCloseCallBack(new CloseCallBack(plugin, "taskcloseback"));
        JobForm.dispatch(jobFormInfo, view);
    }

    public static void showFormMsg(Object returnData, IFormView view) {
        if (!(returnData instanceof Map)) {
            return;
        }
        Map<?, ?> result = (Map<?, ?>) returnData;
        Object failCount = result.get(AttDataIntegrateConstants.ERROR);
        // Success needs the error entry to equal Integer 0; any other value, including a missing
        // one, shows the error message with that value as the count.
        if (Integer.valueOf(0).equals(failCount)) {
            view.showTipNotification(ResManager.loadKDString("重算成功。", "AttJobTaskHelper_0", "wtc-wtis-business"));
        } else {
            view.showErrorNotification(ResManager.loadKDString("重算失败%s条，请查看异常信息。", "AttJobTaskHelper_1", "wtc-wtis-business", failCount));
        }
    }

    /**
     * 按数据重新集成每条明细：考勤档案已废弃或没有考勤数据为失败，否则成功
     */
    public static class RecalculationTask extends AbstractTask {
        @Override
        public void execute(RequestContext requestContext, Map<String, Object> params) {
            HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
            HRBaseServiceHelper dataHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
            DynamicObject[] details = detailHelper.loadDynamicObjectArray(
                    new QFilter("taskid", "=", params.get("taskId")).and((QFilter) params.get("filter")).toArray());
            int successCount = 0;
            for (DynamicObject detail : details) {
                String exInfo = "";
                // The abandoned check runs before the data count, so an abandoned file gets only
                // that reason and no count query.
                if (AttFileBaseStatusEnum.ABANDON.getCode().equals(detail.getString("attfileboid.usablestatus"))) {
                    exInfo = ResManager.loadKDString("考勤档案已废弃。", "AttJobTaskHelper_2", "wtc-wtis-business");
                } else if (dataHelper.count("wtis_payattdatainfo", new QFilter("taskdetail", "=", detail.getLong("id")).toArray()) == 0) {
                    exInfo = ResManager.loadKDString("没有考勤数据。", "AttJobTaskHelper_3", "wtc-wtis-business");
                }
                // Success clears any earlier exinfo, since an empty reason is written back.
                detail.set("integrstatus", exInfo.isEmpty() ? IntegrStatusEnum.SUCCESS.getCode() : IntegrStatusEnum.FAIL.getCode());
                detail.set("exinfo", exInfo);
                successCount += exInfo.isEmpty() ? 1 : 0;
            }
            detailHelper.save(details);
            Map<String, Object> result = new HashMap<>();
            result.put(AttDataIntegrateConstants.SUCCESS, successCount);
            // E.g. 5 details with one abandoned file and one without data report success 3 and
            // error 2.
            result.put(AttDataIntegrateConstants.ERROR, details.length - successCount);
            feedbackCustomdata(result);
        }
    }
}
