/*
 * Serves the task execution-record form through a single shared instance. setIntegrTab embeds one
 * detail list per tab and scopes the form's own bill lists to the task, and getTabFilter turns a
 * tab key into a detail filter. The other methods read the selection cached per tab, open a detail
 * in a modal form, supply the data rule, and load details for export, withdraw results or version
 * lookup.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtis.enums.IntegrStatusEnum;
import kd.wtc.wtis.enums.WithDrawResultEnum;

/**
 * 集成任务执行记录：页签列表、选中数据、明细与撤回结果
 */
public class SeeAttDataHelper {

    private static final SeeAttDataHelper INSTANCE = new SeeAttDataHelper();
    private static final String TASK_DETAIL = "wtis_payatttaskdetail";
    private static final String TASK = "wtis_payatttask";
    /**
     * Each tab key is both the container the embedded list targets and the showtype value
     * getTabFilter switches on.
     */
    private static final List<String> TAB_KEYS = Arrays.asList("extab", "successtab", "failtab", "unextab");
    private static final List<String> BILL_LIST_KEYS = Arrays.asList("exbilllistap", "sucbilllistap", "failbilllistap",
            "widrbilllistap", "unexbilllistap");

    public static SeeAttDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 在各页签中嵌入该任务的明细列表，各单据列表显示该任务的明细
     */
    public void setIntegrTab(DynamicObject attDataGen, IFormView view) {
        Long taskId = attDataGen.getLong("id");
        // One list per tab is shown InContainer with the tab as target key, so the list renders
        // inside that tab; the task id, version and rule id travel as custom params.
        for (String tabKey : TAB_KEYS) {
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
            listShowParameter.getOpenStyle().setTargetKey(tabKey);
            listShowParameter.setCustomParam("showtype", tabKey);
            listShowParameter.setCustomParam("taskid", taskId);
            listShowParameter.setCustomParam("tasknumber", attDataGen.getString("version"));
            listShowParameter.setCustomParam("ruleId", attDataGen.getLong("integrationrule.id"));
            listShowParameter.setShowTitle(false);
            listShowParameter.setBillFormId(TASK_DETAIL);
            listShowParameter.setFormId("wtbs_rimlesslist");
            view.showForm(listShowParameter);
        }
        for (String billListKey : BILL_LIST_KEYS) {
            // Every key in BILL_LIST_KEYS must name a bill list control on the view; the null tab
            // gives each the whole-task filter.
            BillList billList = view.getControl(billListKey);
            billList.setFilter(getTabFilter(taskId, null));
        }
    }

    /**
     * 任务下某页签的数据范围；无页签时为任务全部数据
     */
    public QFilter getTabFilter(Long taskId, String showType) {
        QFilter filter = new QFilter("taskid", "=", taskId);
        if (showType == null) {
            return filter;
        }
        // Statuses "2" and "4" count as success and "3" only as executed, so a detail with status
        // "3" shows in extab but not successtab; an unknown key falls back to the whole task.
        switch (showType) {
            case "extab":
                return filter.and(new QFilter("integrstatus", "in", Arrays.asList("2", "3", "4")));
            case "successtab":
                return filter.and(new QFilter("integrstatus", "in", Arrays.asList("2", "4")));
            case "failtab":
                return filter.and(new QFilter("integrstatus", "=", IntegrStatusEnum.FAIL.getCode()));
            case "unextab":
                return filter.and(new QFilter("integrstatus", "=", IntegrStatusEnum.NON.getCode()));
            // The withdraw view covers details whose withdraw result is either SUCCESS or FAIL,
            // regardless of integration status.
            case "withdrawtab":
                return filter.and(new QFilter("withdrawresult", "in",
                        Arrays.asList(WithDrawResultEnum.SUCCESS.getCode(), WithDrawResultEnum.FAIL.getCode())));
            default:
                return filter;
        }
    }

    /**
     * 当前页签列表中选中的明细
     */
    public DynamicObject[] getIntegrAttData(IFormView view) {
        Tab tab = view.getControl("tabap");
        // Selections are cached per tab under "selectidset" plus the tab key, e.g.
        // "selectidsetfailtab", as a JSON array of ids; no entry gives an empty array without a
        // query.
        String selectIds = view.getPageCache().get("selectidset" + tab.getCurrentTab());
        if (selectIds == null) {
            return new DynamicObject[0];
        }
        return new HRBaseServiceHelper(TASK_DETAIL).loadDynamicObjectArray(
                new QFilter("id", "in", JSON.parseArray(selectIds, Long.class)).toArray());
    }

    public void showAttEditionDet(IFormView view, String billListKey, String formId) {
        BillList billList = view.getControl(billListKey);
        ListSelectedRow currentRow = billList.getCurrentSelectedRowInfo();
        // With no current row nothing opens; the primary key must be a Long.
        if (currentRow.getPrimaryKeyValue() == null) {
            return;
        }
        showAttEditionDet(view, (Long) currentRow.getPrimaryKeyValue(), formId);
    }

    public void showAttEditionDet(IFormView view, Long detailId, String formId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        // The detail form opens modally and receives the detail id as its id param.
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("id", detailId);
        view.showForm(showParameter);
    }

    /**
     * 明细的数据权限
     */
    public QFilter attHRAuth() {
        // The rule is built for whoever is the current user at call time and filters details
        // through their attendance file's org.
        return HRAuthService.getInstance().getDataRule(RequestContext.get().getCurrUserId(), "wtis", TASK_DETAIL,
                "attfileboid.org", "47150e89000000ac", Collections.emptyMap());
    }

    public DynamicObject[] getExportData(QFilter[] filters) {
        return new HRBaseServiceHelper(TASK_DETAIL).loadDynamicObjectArray(filters);
    }

    /**
     * 这些任务中这些考勤档案的明细
     */
    public DynamicObject[] getDrawResult(List<String> versions, List<Long> attFileIds) {
        // Versions are resolved to task ids first; details then match any listed file in any
        // listed task, not just the version and file pairs that failed together.
        List<Long> taskIds = Arrays.stream(new HRBaseServiceHelper(TASK).loadDynamicObjectArray(
                new QFilter("version", "in", versions).toArray())).map(task -> task.getLong("id")).collect(Collectors.toList());
        return new HRBaseServiceHelper(TASK_DETAIL).loadDynamicObjectArray(
                new QFilter("taskid", "in", taskIds).and(new QFilter("attfileboid", "in", attFileIds)).toArray());
    }

    /**
     * 每个任务id对应的任务编号，顺序不变，找不到的为null
     */
    public List<String> getVersionByTaskId(List<Long> taskIds) {
        HRBaseServiceHelper taskHelper = new HRBaseServiceHelper(TASK);
        // One query per id keeps the input order and length.
        return taskIds.stream().map(taskHelper::queryOne).map(task -> task == null ? null : task.getString("version"))
                .collect(Collectors.toList());
    }
}
