/*
 * Adds a summary column and a detail drill-down to the personnel revise log list.
 * beforePackageData collects the ids on the current page and fetches their abstracts in one batch
 * into idVsAbstractMap. packageData then reads that map per row to fill the reviseabstract column,
 * so the two must run in that order for the same page. afterDoOperation opens
 * PersonReviseLogDetailPlugin's form modally for the first selected row unless a detailNoOpen flag
 * says "true". It also refreshes the list after the processed, processing or run operations.
 */
package kd.wtc.wtis.fromplugin.web.coordination;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.DynamicTextColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.openservicehelper.hrpi.HRPIReviseLogServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * @Description 人员修订日志列表插件
 */
public class PersonReviseLogList extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(PersonReviseLogList.class);

    /**
     * Replaced wholesale on each page load, so it only ever holds the current page's abstracts.
     */
    Map<Long,String> idVsAbstractMap = Maps.newHashMapWithExpectedSize(20);

    public void beforePackageData(BeforePackageDataEvent e) {
        //收集当前页所有行的id，批量查询摘要
        DynamicObjectCollection pageDataCol = e.getPageData();
        List<Long> idList = Lists.newArrayListWithExpectedSize(pageDataCol.size());
        for (DynamicObject pageData : pageDataCol) {
            long id = pageData.getLong("id");
            idList.add(id);
        }
        String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
        // The list's bill form id serves as the entity name for the abstract query, matching the
        // logEntityName later passed to the detail form.
        idVsAbstractMap = HRPIReviseLogServiceHelper.queryAbstractByIdList(billFormId,idList);
    }

    /**
     * 对列表的列的操作
     */
    public void packageData(PackageDataEvent e) {
        Object source = e.getSource();
        // 增加自定义Text列列的处理，把查询出来的摘要放进去
        if (source instanceof DynamicTextColumnDesc) {
            DynamicTextColumnDesc column = (DynamicTextColumnDesc) e.getSource();
            if ("reviseabstract".equals(column.getKey())) {
                Long id = e.getRowData().getLong("id");
                // A row whose id has no abstract gets a null format value.
                e.setFormatValue(idVsAbstractMap.get(id));
            }
        }
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        OperateOption option = source.getOption();

        if ("wtcreviselogdetial".equals(operateKey)) {
            // Stays "false" if reading the option variable throws; the exception is only logged at
            // info level.
            String detailNoOpenFlagFromOption = "false";
            try {
                detailNoOpenFlagFromOption = option.getVariableValue("detailNoOpen");
            }catch (Exception exception){
                if(LOGGER.isInfoEnabled()){
                    LOGGER.info( "don't get variableValue detailNoOpen {}" , exception);
                }
            }
            String detailNoOpenFlagFromCache = getView().getPageCache().get("detailNoOpen");
            // The flag in the page cache and the one in the operation option each suppress the
            // drill-down on their own.
            if (HRStringUtils.equals(detailNoOpenFlagFromCache, "true") ||
                    HRStringUtils.equals(detailNoOpenFlagFromOption, "true")) {
                return;
            }
            ListSelectedRowCollection listSelectedData = source.getListSelectedData();
            if (CollectionUtils.isEmpty(listSelectedData)) {
                return;
            }
            // Only the first selected row is opened, even when several are selected.
            Object id = listSelectedData.get(0).getPrimaryKeyValue();
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setStatus(OperationStatus.VIEW);
            //此id为所选行的主键值
            formShowParameter.setCustomParam("reviseLogId", id);
            String logEntityName = ((ListShowParameter) getView().getFormShowParameter()).getBillFormId();
            // These two custom parameters are exactly what the detail plugin reads in preOpenForm,
            // createNewData and beforeBindData.
            formShowParameter.setCustomParam("logEntityName", logEntityName);
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            //单据标识
            formShowParameter.setFormId("wtis_personsigledetail");
            getView().showForm(formShowParameter);
        }

        if ("processed".equals(operateKey) || "processing".equals(operateKey) || "run".equals(operateKey)) {
            // A refresh reloads the page, which triggers beforePackageData again and refetches the
            // abstracts.
            getView().invokeOperation("refresh");
        }
    }
}
