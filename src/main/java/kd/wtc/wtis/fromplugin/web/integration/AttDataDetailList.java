/*
 * Drives a list of attendance-data integration task details that is shown in one of several tabs,
 * picked by the "showtype" custom parameter. That parameter decides which columns are pinned or
 * dropped, which rows get a "see detail" link text, the query filter and sort order, and how
 * withdrawal reason codes are rendered. Row selections are written as JSON into the parent view's
 * page cache so the parent form can act on them. Hyperlink clicks open either an edition-detail
 * view or an attendance file form. Exporting hands the file to each registered print service that
 * accepts the cached "isPushTaskPrint" flag.
 */
package kd.wtc.wtis.fromplugin.web.integration;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ExportFileEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseList;
import kd.wtc.wtbs.business.web.file.AttFileBusiness;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtis.business.attdata.impl.AttRecordPushPrintServiceImpl;
import kd.wtc.wtis.business.attdata.impl.AttRecordSummaryPrintServiceImpl;
import kd.wtc.wtis.business.attdata.service.IAttRecordPrintService;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.business.web.helper.BizDataFailStatusEnum;
import kd.wtc.wtis.common.constants.SeeAttDataConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.enums.AttFileBaseStatusEnum;
import kd.wtc.wtis.enums.IntegrStatusEnum;

public class AttDataDetailList extends HRCoreBaseList implements SeeAttDataConstants {


    /**
     * Shared print services consulted in this order on every export; each service whose suppose
     * returns true acts, so more than one may run for the same file.
     */
    private static final List<IAttRecordPrintService> ATT_RECORD_PRINT_SERVICES = Lists.newArrayListWithExpectedSize(16);
    static {
        ATT_RECORD_PRINT_SERVICES.add(new AttRecordSummaryPrintServiceImpl());
        ATT_RECORD_PRINT_SERVICES.add(new AttRecordPushPrintServiceImpl());
    }


    /**
     * Key of a virtual column that is not stored in the data; it is registered on the row type at
     * load time and also used to recognise clicks on that column.
     */
    private static final String OPERATE = "operate";
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        FormShowParameter showParameter=this.getView().getFormShowParameter();
        String showType =(String)showParameter.getCustomParam("showtype");
        Set<String> fixCol = Sets.newHashSetWithExpectedSize(4);
        Set<String> removeCol = Sets.newHashSetWithExpectedSize(4);
        // Without a tab type the columns are left exactly as the base class built them.
        if(HRStringUtils.isEmpty(showType)){
            return;
        }
       // Each tab fills two sets: columns to pin (fixed) and columns to drop. Any unknown tab
       // leaves both sets empty, so the loop below changes nothing.
       switch (showType){
           case "successtab":
               fixCol.add("operate");
               fixCol.add("attfilebase.attperson.name");
               fixCol.add("attfilebase.attperson.number");
               removeCol.add("generstatus");
               removeCol.add("exinfo");
               removeCol.add("withdrawresult");
               removeCol.add("withdrawexinfo");
               removeCol.add("attfileboid.name");
               break;
           case "withdrawtab":
               fixCol.add("withdrawresult");
               fixCol.add("withdrawexinfo");
               fixCol.add("attfileboid.name");
               removeCol.add("generstatus");
               removeCol.add("exinfo");
               removeCol.add("attfileboid.textname");
               removeCol.add("operate");
               break;
           case "failtab":
           case "unextab":
               fixCol.add("attfilebase.attperson.name");
               fixCol.add("attfilebase.attperson.number");
               fixCol.add("exinfo");
               removeCol.add("operate");
               removeCol.add("generstatus");
               removeCol.add("withdrawresult");
               removeCol.add("withdrawexinfo");
               removeCol.add("attfileboid.name");
               // Failure tabs highlight the exception text with a fixed foreground colour; this
               // assumes the exinfo column is present in the list.
               IListColumn exInfoColumn = args.getListColumn("exinfo");
               exInfoColumn.setForeColor("#FB2323");
               break;
           case "extab":
               fixCol.add("operate");
               fixCol.add("generstatus");
               fixCol.add("attfilebase.attperson.name");
               fixCol.add("attfilebase.attperson.number");
               fixCol.add("exinfo");
               removeCol.add("withdrawresult");
               removeCol.add("withdrawexinfo");
               removeCol.add("attfileboid.name");

               break;
           default:
               break;
       }
        List<IListColumn> columns = args.getListColumns();
        Iterator<IListColumn> iterator=columns.iterator();
        // Removal goes through the iterator so the list can shrink while it is being walked
        // without a ConcurrentModificationException. The pin is applied before the removal check,
        // so a key in both sets would still be removed.
        while(iterator.hasNext()) {
            IListColumn next = iterator.next();
            if(next!=null){String listFieldKey = next.getListFieldKey();
                if(fixCol.contains(listFieldKey)){
                    next.setFixed(true);
                }
                if(removeCol.contains(listFieldKey)){
                    iterator.remove();
                }
            }
        }
        args.setListColumns(columns);
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        String showType = (String) this.getView().getFormShowParameter().getCustomParam("showtype");
        // The tab type is read once, when the provider is created, and captured by the anonymous
        // provider for every later page load.
        boolean ex = HRStringUtils.equals("extab", showType);
        boolean success = HRStringUtils.equals("successtab", showType);
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                // 注册自定义字段
                rows.getDynamicObjectType().registerProperty(OPERATE, String.class,"",false);
                for (DynamicObject row : rows) {
                    if (ex) {
                        //异常步骤
                        String generStatus = row.getString("generstatus");
                        // On the exception tab only rows whose generstatus is "1" get the link
                        // text; other rows keep the empty default, so no link is shown for them.
                        if (HRStringUtils.equals("1",generStatus)) {
                            row.set(OPERATE, IntegrationKDString.seeDetail());
                        }
                    }
                    if(success){
                        row.set(OPERATE, IntegrationKDString.seeDetail());
                    }
                    getWithDrawExInfoByCode(row);
                }
                return rows;
            }
        });

    }

    /**
     * Rewrites the stored withdrawal reason codes into readable text, and only on the withdraw
     * tab. For a value "A,B" each code is mapped through BizDataFailStatusEnum.getDesc, the
     * language's stop symbol is appended, and the two results are joined with a CRLF, giving two
     * lines in the cell. Empty values are left unchanged.
     */
    private void getWithDrawExInfoByCode(DynamicObject row){
        FormShowParameter showParameter=this.getView().getFormShowParameter();
        String showType =(String)showParameter.getCustomParam("showtype");
        if(HRStringUtils.equals("withdrawtab",showType)){
            String withDrawExInfo = row.getString("withdrawexinfo");
            if(!WTCStringUtils.isEmpty(withDrawExInfo)){
                String[] splits = WTCStringUtils.split(withDrawExInfo, ",");
                List<String>  reasonValueList = Lists.newArrayListWithExpectedSize(16);
                for(String str:splits){
                    reasonValueList.add(BizDataFailStatusEnum.getDesc(str) + WTCSymbolMultiLanguageUtil.getStopSymbol());
                }
                row.set("withdrawexinfo",WTCStringUtils.join(reasonValueList,"\r\n"));
            }
        }
    }
    @Override
    public void setEnableCustomSum(EnableCustomSumEvent args) {
        super.setEnableCustomSum(args);
        // Custom sum rows are always switched off for this list, whatever the base class chose.
        args.setEnableCustomSum(false);
    }

    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        Long taskId= (Long) getView().getFormShowParameter().getCustomParam("taskid");

        String showType =(String) getView().getFormShowParameter().getCustomParam("showtype");
        // The helper builds the row filter from the task id and tab type; the tab decides which
        // integration results appear.
        QFilter tabFilter= SeeAttDataHelper.getInstance().getTabFilter(taskId,showType);

        event.addCustomQFilter(tabFilter);
        if(HRStringUtils.isEmpty(showType)){
            event.setOrderBy("attperson.number asc ");
        }else{
            // On a tab, rows are grouped by generstatus in descending order before being sorted by
            // person number.
            event.setOrderBy("generstatus desc,attperson.number asc ");
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Select-all and clear-selection do not fire a row click, so both are hooked here to keep
        // the parent's cached selection in step; single-row clicks are handled in listRowClick.
        BillList billList = this.getControl("billlistap");
        billList.addListRowSelectAllListeners(listRowSelectAllEvent -> setSelectIdToPage());
        billList.addClearSelectionListener(clearSelectionListener -> setSelectIdToPage());

    }

    /**
     * 将选中的行id放入缓存提供给父界面使用
     */
    private void setSelectIdToPage() {
        Object[] rows = getSelectedRows().getPrimaryKeyValues();
        // Primary keys are expected to be Long values; Long.class::cast throws for any other type.
        List<Long> collect = Arrays.stream(rows).map(Long.class::cast).collect(Collectors.toList());
        IFormView parentView = getView().getParentView();
        if (parentView != null) {
            String showType = (String) this.getView().getFormShowParameter().getCustomParam("showtype");
            // The key is suffixed with the tab type, e.g. "selectidsetfailtab", so each tab keeps
            // its own selection in the parent cache. The whole list is replaced on each call, and
            // an empty selection writes "[]".
            String pageKey = "selectidset" + showType;
            parentView.getPageCache().put(pageKey, JSONObject.toJSONString(collect));
        }
    }


    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // The event is cancelled before delegating so the list's default hyperlink handling does
        // not run; this method decides what each link opens.
        args.setCancel(true);
        super.billListHyperLinkClick(args);
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        Long detailId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
        String fieldName = args.getFieldName();//要点击的字段名
        if (HRStringUtils.equals(OPERATE, fieldName)) {
            String showType = (String) this.getView().getFormShowParameter().getCustomParam("showtype");
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
            DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(detailId);
            if (dynamicObject == null) {
                return;
            }
            String integrationStatus = dynamicObject.getString("integrstatus");

            DynamicObject attFile = dynamicObject.getDynamicObject("attfileboid");
            String usableStatus = attFile == null ? null : attFile.getString("usablestatus");
            // Blocks the action when the linked attendance file is abandoned and the integration
            // failed or did not run. A detail without an attendance file gives a null status,
            // which never matches, so it passes through.
            if (WTCStringUtils.equals(usableStatus, AttFileBaseStatusEnum.ABANDON.getCode())&&(WTCStringUtils.equals(integrationStatus,IntegrStatusEnum.FAIL.getCode())||WTCStringUtils.equals(integrationStatus,IntegrStatusEnum.NON.getCode()))){
                this.getView().showErrorNotification(ResManager.loadKDString("考勤档案已废弃，无法操作。", "AttDataDetailList_20", "wtc-wtis-fromplugin"));
                return;
            }
            // Only the exception and success tabs open the edition detail view; other tabs show
            // nothing for this column.
            switch (showType){
                case "extab":
                    SeeAttDataHelper.getInstance().showAttEditionDet(this.getView(), detailId,"wtis_atteditiondetview");
                    break;
                case "successtab":
                    SeeAttDataHelper.getInstance().showAttEditionDet(this.getView(), detailId,"wtis_atteditiondetview");
                    break;
                default:break;
            }
        } else if (HRStringUtils.equals("attfileboid.attperson.name", fieldName) || HRStringUtils.equals("attfilebase_attperson_name", fieldName)) {
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
            DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(detailId);
            if (dynamicObject.getDynamicObject("attfilebase") == null) {
                return;
            }
            AttFileBusiness.showAttFileDetailForm(getView(),this,null,dynamicObject.getLong("attfilebase.id"));
        }
        // Called for every link click, not only in the else path; it acts only when the clicked
        // field is the file name column.
        showAttFileDetailView(fieldName, detailId);
    }

    /**
     * Opens the attendance file form for the attfileboid reference of the clicked detail; does
     * nothing when that reference is empty.
     */
    private void showAttFileDetailView(String fieldName, Long detailId) {
        if (HRStringUtils.equals("attfileboid_name", fieldName)) {
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
            DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(detailId);
            if (dynamicObject.getDynamicObject("attfileboid") == null) {
                return;
            }
            AttFileBusiness.showAttFileDetailForm(getView(),this,null,dynamicObject.getLong("attfileboid.id"));
        }
    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
        super.listRowClick(evt);
        // Any row click re-publishes the whole current selection to the parent cache.
        setSelectIdToPage();
    }

    @Override
    public void beforeExportFile(BeforeExportFileEvent env) {
        super.beforeExportFile(env);

        // The flag is read from this view's own page cache; each print service decides from it,
        // via suppose, whether it handles this export and sets the file name with the task number.
        String isPushTaskPrint = getView().getPageCache().get("isPushTaskPrint");
        String taskNumber = (String) getView().getFormShowParameter().getCustomParam("tasknumber");
        for(IAttRecordPrintService attRecordPrintService : ATT_RECORD_PRINT_SERVICES){
            if(attRecordPrintService.suppose(isPushTaskPrint)){
                attRecordPrintService.setFileName(env,taskNumber);
            }
        }
    }

    @Override
    public void afterExportFile(ExportFileEvent ee) {
        // The flag is read before super.afterExportFile runs, and the same services are matched as
        // in beforeExportFile, so the one that named the file also prints it.
        String isPushTaskPrint = getView().getPageCache().get("isPushTaskPrint");
        super.afterExportFile(ee);
        File file = ee.getFile();

        // Filled by getAttFileItemName as an output argument, in the same order as the names it
        // returns.
        List<Long> attItemIds = new ArrayList<>();
        List<String> names = getAttFileItemName(attItemIds);
        for( IAttRecordPrintService attRecordPrintService : ATT_RECORD_PRINT_SERVICES){
            if(attRecordPrintService.suppose(isPushTaskPrint)){
                attRecordPrintService.print(file,names,attItemIds,getView());
            }
        }
    }

    /**
     * Loads the integration rule given by the "ruleId" custom parameter and collects, for each
     * entry row, the attendance item's localized name into the returned list and its id into
     * attItemIds, so index i of both lists describes the same item.
     */
    private List<String> getAttFileItemName(List<Long> attItemIds) {
        List<String> names = new ArrayList<>();
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Object ruleObject = formShowParameter.getCustomParam("ruleId");
        Long ruleId;
        // The rule id may arrive as an Integer (for example 12) and is widened to 12L, since
        // queryOne is given a Long here.
        if(ruleObject instanceof Integer){
            ruleId = ((Integer) ruleObject).longValue();
        }else{
            ruleId = (Long) ruleObject;
        }
        HRBaseServiceHelper helperOfRule = new HRBaseServiceHelper("wtis_integrationrule");
        DynamicObject ruleDyn = helperOfRule.queryOne(ruleId);
        DynamicObjectCollection entryentity = ruleDyn.getDynamicObjectCollection("entryentity");
        entryentity.forEach(entity -> {
            names.add(entity.getLocaleString("attitemld.name").getLocaleValue());
            attItemIds.add(entity.getLong("attitemld.id"));
        });
        return names;
    }


}
