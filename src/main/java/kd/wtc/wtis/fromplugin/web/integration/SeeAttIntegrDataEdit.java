/*
 * Drives a task execution record form that shows one attendance integration task's detail rows
 * split across tabs (executed, success, fail, withdrawn, not yet integrated), each with its own
 * bill list. beforeBindData reads the task from a Base64-serialized show parameter, fills the
 * model, picks the starting tab and embeds list pages for the wtis_payatttaskdetail rows into the
 * "extabprint" and "withdrawtab" containers. Toolbar operations are handled in afterDoOperation:
 * viewing details, recalculation, withdrawal, refresh and export. The page cache carries state
 * between these steps: the task creator (checked before recalculation) and the page ids of the
 * embedded lists (used by export and exportdetails).
 */
package kd.wtc.wtis.fromplugin.web.integration;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterBindDataListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.web.file.AttFileBusiness;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtis.business.attdata.impl.AttDataWithDrawServiceImpl;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.business.web.schedule.AttJobTaskHelper;
import kd.wtc.wtis.common.constants.SeeAttDataConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.enums.AttFileBaseStatusEnum;
import kd.wtc.wtis.enums.IntegrStatusEnum;
import kd.wtc.wtis.enums.WithDrawResultEnum;

/**
 * 集成任务执行记录
 */
public class SeeAttIntegrDataEdit extends HRDynamicFormBasePlugin implements HyperLinkClickListener, SeeAttDataConstants, TabSelectListener {

    /**
     * Upper bound on attendance data rows per export; valitePrintCount compares with a strict
     * greater-than, so exactly 1,000,000 rows still pass.
     */
    private static final int MAX_PRINT_DATA = 1000000;
    private static final String CREATEPERSON = "createperson";
    /**
     * Shared by all five lists: clears the selection after every data bind, so rows picked before
     * a reload are never carried into a later export or detail action.
     */
    private static final AfterBindDataListener AFTER_BIND_DATA_LISTENER = evt -> {
        BillList source = (BillList) evt.getSource();
        source.clearSelection();
    };

    /**
     * Gives all five bill lists the same hyperlink and after-bind listeners, so hyperLinkClick
     * must handle clicks from any of them. It also wires the toolbar and tab control so that
     * tabSelected is called on tab switches.
     */
    @Override
    public void registerListener(EventObject eo) {
        final BillList exBillList = super.getView().getControl("exbilllistap");
        exBillList.addHyperClickListener(this);
        exBillList.addAfterBindDataListener(AFTER_BIND_DATA_LISTENER);
        final BillList sucBillList = super.getView().getControl("sucbilllistap");
        sucBillList.addHyperClickListener(this);
        sucBillList.addAfterBindDataListener(AFTER_BIND_DATA_LISTENER);
        final BillList failBillList = super.getView().getControl("failbilllistap");
        failBillList.addHyperClickListener(this);
        failBillList.addAfterBindDataListener(AFTER_BIND_DATA_LISTENER);
        final BillList wiDrBillList = super.getView().getControl("widrbilllistap");
        wiDrBillList.addHyperClickListener(this);
        wiDrBillList.addAfterBindDataListener(AFTER_BIND_DATA_LISTENER);
        final BillList unBillList = super.getView().getControl("unexbilllistap");
        unBillList.addHyperClickListener(this);
        unBillList.addAfterBindDataListener(AFTER_BIND_DATA_LISTENER);
        this.addClickListeners("toolbarap");
        this.addItemClickListeners("toolbarap");
        Tab tabAp = getView().getControl("tabap");
        tabAp.addTabSelectListener(this);
    }

    /**
     * Only the attendance file name column is handled. The clicked list's current selected-row
     * info is turned into a string, stripped of brackets and double quotes, and parsed as the task
     * detail id. Long.valueOf throws NumberFormatException if what remains is not a plain number.
     */
    public void hyperLinkClick(HyperLinkClickEvent linkEvent) {
        if (HRStringUtils.equals("attfileboid_name", linkEvent.getFieldName())) {
            final BillList billList = (BillList) linkEvent.getSource();
            String rowsBill = billList.getCurrentSelectedRowInfo().toString().replace("[", "").replace("]", "")
                    .replaceAll("\"", "");
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
            DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(Long.valueOf(rowsBill));
            // Rows without a linked attendance file open nothing.
            if(dynamicObject.getDynamicObject("attfileboid")==null){
                return;
            }
            AttFileBusiness.showAttFileDetailForm(this.getView(), this, null,dynamicObject.getLong("attfileboid.id"));
        }
    }


    /**
     * The package-data hook is added only to the executed-tab list. It runs per row while that
     * list formats its operation column.
     */
    @Override
    public void initialize() {
        super.initialize();
        BillList billList = this.getControl("exbilllistap");
        billList.addPackageDataListener((pkEvent) -> {
            Object integrStatus = pkEvent.getRowData().get("integrstatus");
            if (pkEvent.getSource() instanceof ListOperationColumnDesc) {
                List<OperationColItem> operationColItems = (List<OperationColItem>) pkEvent.getFormatValue();
                for (OperationColItem operationColItem : operationColItems) {
                    if ("creviewdetails".equalsIgnoreCase(operationColItem.getOperationKey())) {
                        // The "creviewdetails" action stays visible only for integration status 2,
                        // 3 or 4. For example, a row with status "1" has it hidden, and a row with
                        // status "3" keeps it.
                        if (integrStatus.toString().equals("3")||integrStatus.toString().equals("2")||integrStatus.toString().equals("4")) {

                        } else {
                            operationColItem.setVisible(false);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        String resultStr = (String) this.getView().getFormShowParameter().getCustomParam("attDataGenerate");
        // If the parameter deserializes to null, the method returns early: no tab is activated and
        // no embedded list pages are opened.
        DynamicObject attDataGen = (DynamicObject) SerializationUtils.deSerializeFromBase64(resultStr);
        if (attDataGen == null) {
            return;
        }
        // Writes the task id into the model; showPage and valiteAttDataGenerate later read it back
        // as the "attdatagenerate" reference.
        this.getModel().setValue("attdatagenerate", attDataGen.getLong("id"));
        this.getModel().setValue("org", attDataGen.getLong("org.id"));
        // Stores the creator id as a string, or null when the task has no creator; checkGenerate
        // rejects recalculation when this cached value is null.
        String creator = attDataGen.getDynamicObject("creator") != null ? attDataGen.getDynamicObject("creator").get("id").toString() : null;
        this.getView().getPageCache().put(CREATEPERSON, creator);//获取打开单据的创建人，用于判断是否能重算，只有创建人能重算
        // Each link of the rule → business area chain is null-checked, so a task without either
        // one leaves busareainfor unset.
        if (attDataGen.getDynamicObject("integrationrule") != null
                && attDataGen.getDynamicObject("integrationrule").getDynamicObject("businessareaid") != null) {
            Object busInfo = attDataGen.getDynamicObject("integrationrule").getDynamicObject("businessareaid").get("name");
            if (busInfo != null) {
                this.getModel().setValue("busareainfor", busInfo);
            }
        }
        SeeAttDataHelper.getInstance().setIntegrTab(attDataGen, this.getView());
        // 默认成功页签
        String customParam = (String) this.getView().getFormShowParameter().getCustomParam("whichTab");
        if (HRStringUtils.isEmpty(customParam)) {
            customParam = "successtab";
        }
        Tab tab = this.getView().getControl("tabap");
        // The "executetab" parameter maps to the tab key "extab"; every other known value is also
        // the tab key. An unknown value activates nothing and leaves the form's default tab.
        switch (customParam) {
            case "executetab":
                tab.activeTab("extab");
                break;
            case "successtab":
                tab.activeTab("successtab");
                break;
            case "failtab":
                tab.activeTab("failtab");
                break;
            case "withdrawtab":
                tab.activeTab("withdrawtab");
                break;
            case "unextab":
                tab.activeTab("unextab");
                break;
            default:
                break;
        }
        // Both embedded lists are opened on every bind, whatever tab is active. The "extabprint"
        // page id is the one export and exportdetails look up later.
        showPage("extabprint");
        showPage("withdrawtab");
    }

    /**
     * Refreshes the control whose key equals the selected tab key, so the newly shown tab redraws
     * its content.
     */
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        this.getView().updateView(tabKey);
    }

    /**
     * When the model has no task reference, shows the message on the parent view and pushes that
     * action to it with sendFormAction. This is needed because the form is then closed and could
     * not show the message itself.
     */
    private boolean valiteAttDataGenerate() {
        DynamicObject attDataGen = this.getModel().getDataEntity().getDynamicObject("attdatagenerate");
        if (attDataGen == null) {
            this.getView().getParentView().showTipNotification(ResManager.loadKDString("此任务已删除，无法查看。", "SeeAttCreateDataEdit_1", "wtc-wtis-fromplugin"));
            this.getView().sendFormAction(getView().getParentView());
            this.getView().close();
            return false;
        }
        return true;
    }


    private void showPage(String targetKey) {
        // Read before validation but used only after it succeeds, so a null task never reaches
        // getLong.
        DynamicObject attDataGen = this.getModel().getDataEntity().getDynamicObject("attdatagenerate");
        if (!valiteAttDataGenerate()) {
            return;
        }
        Long taskId = attDataGen.getLong("id");
        String version = attDataGen.getString("version");
        ListShowParameter listShowParameter = new ListShowParameter();
        // Embeds the list inside the container named targetKey instead of opening a new window.
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        listShowParameter.getOpenStyle().setTargetKey(targetKey);
        // The embedded list receives the task id, its version (as "tasknumber") and the
        // integration rule id as custom parameters.
        listShowParameter.setCustomParam("taskid", taskId);
        listShowParameter.setCustomParam("tasknumber", version);
        Long ruleId = this.getModel().getDataEntity().getLong("attdatagenerate.integrationrule.id");
        listShowParameter.setCustomParam("ruleId", ruleId);
        listShowParameter.setShowTitle(false);
        listShowParameter.setBillFormId("wtis_payatttaskdetail");
        listShowParameter.setFormId("wtbs_rimlesslist");
        // The withdraw list gets its own cache key plus a "showtype" marker; any other target
        // overwrites "tab_view_pageId_". With the two calls in beforeBindData, that key ends up
        // pointing at the "extabprint" page.
        if (HRStringUtils.equals("withdrawtab", targetKey)) {
            listShowParameter.setCustomParam("showtype", targetKey);
            this.getView().getPageCache().put("withdrawtab", listShowParameter.getPageId());
        } else {
            this.getView().getPageCache().put("tab_view_pageId_", listShowParameter.getPageId());
        }
        this.getView().showForm(listShowParameter);
        this.getView().updateView(targetKey);
    }


    /**
     * 获取选中的数据
     *
     * @return 直接返回选中数据
     */
    private DynamicObject getDetailDynamicObject(BillList billList) {
        // Looks up the selected row's primary key and reloads the full detail record from
        // wtis_payatttaskdetail. With no key the id stays 0, and a null result is what
        // validateStatus treats as not allowed.
        final ListSelectedRow currentSelectedRowInfo = billList
                .getCurrentSelectedRowInfo();
        final Object primaryKeyValues = currentSelectedRowInfo.getPrimaryKeyValue();
        long id = 0L;
        if (primaryKeyValues != null ) {
            id =(long) primaryKeyValues;
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        return hrBaseServiceHelper.queryOne(id);
    }

    /**
     * 异动单查看详情，考勤档案已废弃不允许查看
     */
    private boolean validateStatus(DynamicObject dynamicObject) {
        // A missing record is refused without any message.
        if (dynamicObject == null) {
            return false;
        }
        String integrStatus = dynamicObject.getString("integrstatus");
        // A detail row without an attendance file has no usable status and is not blocked.
        DynamicObject attFile = dynamicObject.getDynamicObject("attfileboid");
        String usableStatus = attFile == null ? null : attFile.getString("usablestatus");
        // Blocks only when both conditions hold: the attendance file is abandoned and the
        // integration status is FAIL or NON. An abandoned file with any other status, or a FAIL
        // row whose file is still usable, passes.
        if (WTCStringUtils.equals(usableStatus,AttFileBaseStatusEnum.ABANDON.getCode()) &&
                (WTCStringUtils.equals(integrStatus,IntegrStatusEnum.FAIL.getCode()) ||WTCStringUtils.equals(integrStatus,IntegrStatusEnum.NON.getCode()))) {
            this.getView().showErrorNotification(ResManager.loadKDString("考勤档案已废弃，无法操作。", "AttDataDetailList_20", "wtc-wtis-fromplugin"));
            return false;
        }
        return true;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Operations are matched on their key, and each branch decides for itself which list to
        // read and which form to open.
        FormOperate source = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = source.getOperateKey();
        if (HRStringUtils.equals("creviewdetails", operateKey)) {
            BillList billList = this.getView().getControl("exbilllistap");
            DynamicObject dynamicObject = getDetailDynamicObject(billList);
            if (!validateStatus(dynamicObject)) {
                return;
            }
            // Status "3" or "4" opens wtis_attediintdetview; any other status, for example "2",
            // opens wtis_atteditiondetview.
            SeeAttDataHelper.getInstance().showAttEditionDet(getView(), "exbilllistap", !HRStringUtils.equals(dynamicObject.getString("integrstatus"), "3")
                    && !HRStringUtils.equals(dynamicObject.getString("integrstatus"), "4") ? "wtis_atteditiondetview" : "wtis_attediintdetview");
        } else if (HRStringUtils.equals("cresucviewdetails", operateKey)) {
            // This action works on the fail-tab list and always opens the integration-detail view.
            BillList billList = this.getView().getControl("failbilllistap");
            DynamicObject dynamicObject = getDetailDynamicObject(billList);
            if (!validateStatus(dynamicObject)) {
                return;
            }
            SeeAttDataHelper.getInstance().showAttEditionDet(getView(), "failbilllistap", "wtis_attediintdetview");
        } else if (HRStringUtils.equals("recalculation", operateKey)) {
            // 重算
            DynamicObject[] queryDynObj = SeeAttDataHelper.getInstance().getIntegrAttData(getView());
            if (!checkGenerate(queryDynObj)) {
                return ;
            }
            // The task id is taken from the first selected result only. The recalculation is then
            // limited to exactly the selected result ids through an "id in" filter.
            Long taskId = queryDynObj[0].getLong("taskid");
            List<Long> attDataIdList = Arrays.stream(queryDynObj).map(attData -> attData.getLong("id"))
                    .collect(Collectors.toList());
            QFilter qFilter = new QFilter("id", "in", attDataIdList);
            AttJobTaskHelper.getInstance().recalculation(taskId, getView(), this, qFilter);
            // Refreshes the page and keeps the same tab active after the recalculation is queued.
            refreshPage();
        } else if (HRStringUtils.equals("withdraw", operateKey)) {
            // 撤回
            if (!setWithdraw()) {
                return;
            }
        } else if (HRStringUtils.equals("refresh", operateKey)) {
            refreshPage();
        } else if (HRStringUtils.equals("export", operateKey)) {
            // Export goes through the page cached under "tab_view_pageId_"; if that view is no
            // longer found, nothing happens.
            String pageId = this.getView().getPageCache().get("tab_view_pageId_");
            IFormView tabView = this.getView().getView(pageId);
            if (tabView == null) {
                return;
            }
            printPkList(tabView);
        } else if (HRStringUtils.equals("exportdetails", operateKey)) {
            String pageId = this.getView().getPageCache().get("tab_view_pageId_");
            IFormView tabView = this.getView().getView(pageId);
            if (tabView == null) {
                return;
            }
            // Runs the export-details operation on the embedded list. sendFormAction then pushes
            // that view's pending actions to the client.
            tabView.invokeOperation("exportdetails");
            this.getView().sendFormAction(tabView);
        }
    }

    /**
     * 考勤集成结果页面，导出数据
     */
    private boolean printPkList(IFormView tabView) {

        // Chooses an id filter and a source list by the current tab, collects the ids to export,
        // and then hands them to the embedded list's own export operation.
        Tab tab = getView().getControl("tabap");
        String currentTab = tab.getCurrentTab();
        BillList billList = getView().getControl("exbilllistap");
        // 作为所有数据的限制
        QFilter filter = new QFilter("integrstatus", "in", Arrays.asList("2", "3", "4"));
        ListSelectedRowCollection listSelectedRowCollection = null;
        switch (currentTab) {
            case "successtab":
                filter = new QFilter("integrstatus", "in", Arrays.asList("2", "4"));
                billList = getView().getControl("sucbilllistap");
                break;
            case "failtab":
                filter = new QFilter("integrstatus", "=", "3");
                billList = getView().getControl("failbilllistap");
                break;
            case "withdrawtab":
                // The withdraw tab filters on withdrawal result, success or fail, rather than on
                // integration status. When its embedded page is found, the selection is read from
                // that page's list view.
                filter = new QFilter("withdrawresult", "in", Arrays.asList(WithDrawResultEnum.SUCCESS.getCode(), WithDrawResultEnum.FAIL.getCode()));
                String pageId = this.getView().getPageCache().get("withdrawtab");
                IListView withDrawView = (IListView) this.getView().getView(pageId);
                if (withDrawView == null) {
                    break;
                }
                listSelectedRowCollection = withDrawView.getSelectedRows();
                billList = getView().getControl("widrbilllistap");
                break;
            case "unextab":
                // 待集成
                filter = new QFilter("integrstatus", "=", IntegrStatusEnum.NON.getCode());
                billList = getView().getControl("unexbilllistap");
                break;
            default:
                break;
        }
        // When no selection came from the withdraw page, the selection of the chosen bill list is
        // used.
        if (listSelectedRowCollection == null) {
            listSelectedRowCollection = billList.getSelectedRows();
        }

        List<Long> collect = listSelectedRowCollection.stream().map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
        // An empty selection means "export the whole tab": ids are reloaded with the tab filter
        // under the user's HR permissions. If that is empty too, a tip is shown and nothing is
        // exported.
        if (WTCCollections.isEmpty(collect)) {
            collect = getTabAllPkList(this.getView(), filter);
            if (WTCCollections.isEmpty(collect)) {
                this.getView().showTipNotification(ResManager.loadKDString("暂无数据可以导出。", "WTCTipsFormService_6",
                        "wtc-wtbs-business"));
                return false;
            }
        }
        if (!valitePrintCount(collect)) {
            return false;
        }
        // Narrows the embedded list to exactly the collected ids before exporting. The cache flags
        // and the JSON id list are placed in that list's page cache so its export operation can
        // read them.
        ListShowParameter listShowParameter = (ListShowParameter) tabView.getFormShowParameter();
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        listFilterParameter.setFilter(new QFilter("id", "in", collect));
        listShowParameter.setListFilterParameter(listFilterParameter);
        tabView.updateView();
        tabView.getPageCache().put("isPushTaskPrint", "1");
        tabView.getPageCache().put("exportidlist", JSON.toJSONString(collect));
        tabView.invokeOperation("exportlist_expt");
        this.getView().sendFormAction(tabView);
        return true;
    }

    /**
     * 导出的数量限制，最多100万行
     */
    private boolean valitePrintCount(List<Long> collect) {
        // The limit counts wtis_payattdatainfo rows linked to the chosen task details, not the
        // details themselves. Only rows the current user may see under the org data rule for that
        // permission item are counted. For example, 1,000,001 visible rows are rejected and
        // 1,000,000 pass.
        QFilter qFilter = new QFilter("taskdetail", "in", collect);
        long currUserId = RequestContext.get().getCurrUserId();
        QFilter dataQFilter = HRAuthService.getInstance().getDataRule(currUserId, "wtis", "wtis_payattdatainfo",
                "attfile.org", "47150e89000000ac", Collections.emptyMap());
        qFilter.and(dataQFilter);
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
        int count = hrBaseServiceHelper.count("wtis_payattdatainfo", new QFilter[]{qFilter});
        if (count > MAX_PRINT_DATA) {
            this.getView().showTipNotification(ResManager.loadKDString("暂不支持超过100万以上的数据，请分批次导出。", "SeeAttIntegrDataEdit_0", "wtc-wtbs-business"));
            return false;
        }
        return true;
    }

    /**
     * 考勤集成页签所有数据ID集合（权限过滤）
     */
    private List<Long> getTabAllPkList(IFormView view, QFilter tabQfilter) {
        // The task id comes from the given view's model. Rows are limited to that task and to the
        // HR permission filter, and then to the tab filter when one is given.
        Long taskId = view.getModel().getDataEntity().getLong("attdatagenerate.id");
        QFilter taskFilter = new QFilter("taskid", "=", taskId);
        SeeAttDataHelper seeAttDataHelper = SeeAttDataHelper.getInstance();
        taskFilter.and(seeAttDataHelper.attHRAuth());
        if (tabQfilter != null) {
            taskFilter.and(tabQfilter);
        }
        // 任务全部考勤闭合集成结果
        DynamicObject[] dynamicObjects = seeAttDataHelper.getExportData(new QFilter[]{taskFilter});
        // Returns an immutable empty list when the query finds nothing; callers only test it for
        // emptiness.
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 判断是否可以重算考勤数据
     */
    private boolean checkGenerate(DynamicObject[] queryDynObj) {
        //所选集成结果不能为空
        if (queryDynObj.length == 0) {
            this.getView().showTipNotification(IntegrationKDString.atLeast());
            return false;
        }
        //所选集成结果都是可以重算的状态
        for (DynamicObject dynObj : queryDynObj) {
            // Only statuses "3", "5" and "6" may be recalculated. A null status counts as not
            // allowed, and the first non-matching row stops the check with an error.
            if (!(dynObj.get("integrstatus") != null && ("3".equals(dynObj.get("integrstatus").toString())
                    || "5".equals(dynObj.get("integrstatus").toString()) || "6".equals(dynObj.get("integrstatus").toString())))) {
                this.getView().showErrorNotification(IntegrationKDString.reCalError());
                return false;
            }
        }
        //第二步：重算按钮是判断当前操作人（当前登陆用户）=任务执行记录的创建人（单据创建人）
        String creator = this.getView().getPageCache().get(CREATEPERSON);//单据创建人
        long userId = UserServiceHelper.getCurrentUserId();
        // The check compares the cached creator id string with the current user id turned into a
        // string. A missing cached creator always fails.
        if (creator == null || !creator.equals(String.valueOf(userId))) {//当前登陆用户
            this.getView().showErrorNotification(IntegrationKDString.reCalMyself());
            return false;
        }
        return true;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Callbacks tagged "taskcloseback" show the job result message. Every other closed
        // callback is passed to the withdraw service, which handles the dialogs it opened.
        if (StringUtils.equals(closedCallBackEvent.getActionId(), "taskcloseback")) {
            taskCallBack(closedCallBackEvent.getReturnData());
            return;
        }
        final IAttDataPushService attDataWithDrawServiceImpl = WTCAppContextHelper.getBean(AttDataWithDrawServiceImpl.class);
        attDataWithDrawServiceImpl.closeBack(this, closedCallBackEvent);
    }

    /**
     * 根据考勤集成结果页面，撤回。
     */
    private boolean setWithdraw() {
        // Loads the push task record by the model's task id and collects the attendance file ids
        // of the chosen integration results. Both are handed to the withdraw service's dispatch.
        // It returns false only when the model has no data entity.
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        if (dynamicObject == null) {
            return false;
        }
        // 任务
        Long taskId = dynamicObject.getLong("attdatagenerate.id");
        HRBaseServiceHelper attDataGenerateServiceHelper = new HRBaseServiceHelper("wtis_payattpushtask");
        DynamicObject[] attDatas = attDataGenerateServiceHelper.loadDynamicObjectArray(new QFilter("id", "=", taskId).toArray());
        DynamicObject[] queryDynObj = SeeAttDataHelper.getInstance().getIntegrAttData(getView());
        List<Long> attFile = new ArrayList<>(queryDynObj.length);
        // An empty selection still calls dispatch, with an empty file id list.
        if (queryDynObj != null && queryDynObj.length != 0) {
            for (DynamicObject dynObj : queryDynObj) {
                attFile.add(dynObj.getLong("attfileboid.id"));
            }
        }
        IAttDataPushService iAttDataPushService = WTCAppContextHelper.getBean(AttDataWithDrawServiceImpl.class);
        iAttDataPushService.dispatch(this, attDatas, attFile);
        return true;
    }

    private void refreshPage() {
        // The current tab is read before the full view update and activated again afterwards, so a
        // refresh leaves the user on the tab they were viewing.
        Tab tab = getView().getControl("tabap");
        String currentTab = tab.getCurrentTab();
        this.getView().updateView();
        tab.activeTab(currentTab);
    }


    /**
     * Passes the closed job form's return data to AttJobTaskHelper, which shows the resulting
     * message on this view.
     */
    private void taskCallBack(Object returnData) {
        AttJobTaskHelper.showFormMsg(returnData, this.getView());
    }
}
