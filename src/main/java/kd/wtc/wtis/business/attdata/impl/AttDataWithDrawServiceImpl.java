/*
 * Withdraws integration results per task: each detail of the task, narrowed to the chosen
 * attendance files when any are given, is marked withdrawn or failed with coded reasons and saved.
 * The counts then choose between a single-task result form, a tip, or a multi-task failure form.
 * The result forms close back into closeBack, which refreshes the view.
 */
package kd.wtc.wtis.business.attdata.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.business.web.helper.BizDataFailStatusEnum;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.enums.WithDrawResultEnum;

/**
 * 撤回集成结果
 */
public class AttDataWithDrawServiceImpl implements IAttDataPushService {

    /**
     * 撤回各任务中这些考勤档案的明细（无档案时撤回任务全部明细），再显示撤回结果
     */
    @Override
    public void dispatch(AbstractFormPlugin plugin, DynamicObject[] tasks, List<Long> attFileIds) {
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        JSONObject failMap = new JSONObject();
        int successCount = 0;
        int failCount = 0;
        for (DynamicObject task : tasks) {
            QFilter filter = new QFilter("taskid", "=", task.getLong("id"));
            // An empty file list means the whole task is withdrawn.
            if (!attFileIds.isEmpty()) {
                filter.and(new QFilter("attfileboid", "in", attFileIds));
            }
            DynamicObject[] details = detailHelper.loadDynamicObjectArray(filter.toArray());
            List<Long> failAttFileIds = new ArrayList<>();
            for (DynamicObject detail : details) {
                List<String> reasons = new ArrayList<>();
                // Only details whose integration status is "2" or "4" can be withdrawn, and one
                // already withdrawn successfully cannot be withdrawn again; both reasons can
                // apply, giving withdrawexinfo "1,2".
                if (!Arrays.asList("2", "4").contains(detail.getString("integrstatus"))) {
                    reasons.add(BizDataFailStatusEnum.NOT_SUCCESS.getCode());
                }
                if (WithDrawResultEnum.SUCCESS.getCode().equals(detail.getString("withdrawresult"))) {
                    reasons.add(BizDataFailStatusEnum.WITHDRAWN.getCode());
                }
                detail.set("withdrawresult", reasons.isEmpty() ? WithDrawResultEnum.SUCCESS.getCode() : WithDrawResultEnum.FAIL.getCode());
                detail.set("withdrawexinfo", String.join(",", reasons));
                if (!reasons.isEmpty()) {
                    failAttFileIds.add(detail.getLong("attfileboid.id"));
                }
            }
            // All loaded details are saved, failed ones too, so each keeps its reason and FAIL
            // result.
            detailHelper.save(details);
            // E.g. 5 details with 2 failures add 3 successes and 2 failures.
            successCount += details.length - failAttFileIds.size();
            failCount += failAttFileIds.size();
            if (!failAttFileIds.isEmpty()) {
                // Failed attendance file ids are grouped under the task's version, the same
                // version-to-ids shape IntegrationService.trans takes.
                failMap.put(task.getString("version"), failAttFileIds);
            }
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(plugin, "withdrawcloseback"));
        // One task always gets the result form with its counts, even when nothing failed; several
        // tasks with no failure get only a tip, so no form opens and closeBack does not run;
        // several tasks with failures get the failure map. An empty task array also ends in the
        // tip.
        if (tasks.length == 1) {
            Map<String, Object> data = new HashMap<>();
            data.put(AttDataIntegrateConstants.SUCCESS, successCount);
            data.put(AttDataIntegrateConstants.ERROR, failCount);
            data.put("version", tasks[0].getString("version"));
            showParameter.setFormId("wtis_withdrawresult");
            showParameter.setCustomParam("data", JSON.toJSONString(data));
        } else if (failMap.isEmpty()) {
            plugin.getView().showTipNotification(ResManager.loadKDString("撤回成功。", "AttDataWithDrawServiceImpl_0", "wtc-wtis-business"));
            return;
        } else {
            showParameter.setFormId("wtis_withdrawmoreresult");
            showParameter.setCustomParam("failMap", failMap);
        }
        plugin.getView().showForm(showParameter);
    }

    /**
     * 撤回结果界面关闭后刷新执行记录
     */
    @Override
    public void closeBack(AbstractFormPlugin plugin, ClosedCallBackEvent closedCallBackEvent) {
        plugin.getView().invokeOperation("refresh");
    }
}
