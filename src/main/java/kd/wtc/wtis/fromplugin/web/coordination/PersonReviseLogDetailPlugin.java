/*
 * Backs the modal detail form for one personnel revise log, driven by the custom parameters
 * "reviseLogId" (a Long) and "logEntityName". preOpenForm loads the wtis_personreviselog record
 * and picks the window caption from its revisenumber. createNewData builds the form's data entity
 * through HRPIReviseLogServiceHelper. beforeBindData reloads the same record and decodes its
 * Base64 msgcontent into a map. From that map it trims the detail entry to a per-entity field
 * list, sets the panel and revise-type label, and fills the reason and description labels from the
 * hspm comparison service. The static fieldMap is filled once at class load and only read
 * afterwards.
 */
package kd.wtc.wtis.fromplugin.web.coordination;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.control.Label;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.business.openservicehelper.hrpi.HRPIReviseLogServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtis.enums.ReviseLogEnum;
import kd.wtc.wtis.enums.ReviseLogTypeEnum;

/**
 * @Description 日志明细详情界面插件
 */
public class PersonReviseLogDetailPlugin extends HRDataBaseEdit {


    /**
     * Maps an entity number to the revisefield values that filter keeps in the reviselogdetail
     * entry. Entity numbers without a key here are never passed to filter.
     */
    private static Map<String, List<String>> fieldMap = new HashMap<>();

    private static List<String> hrPiTrialPeriodList = new ArrayList<>();
    private static List<String> hrPiEmpEntrelList = new ArrayList<>();
    private static List<String> hrPiEmpposorgrelList = new ArrayList<>();

    static {
        // The trial-period entity keeps only its three date fields.
        hrPiTrialPeriodList.add("entrydate");
        hrPiTrialPeriodList.add("preregulardate");
        hrPiTrialPeriodList.add("realregulardate");
        fieldMap.put("hrpi_trialperiod", hrPiTrialPeriodList);

        hrPiEmpEntrelList.add("enterprise");
        hrPiEmpEntrelList.add("startdate");
        hrPiEmpEntrelList.add("enddate");
        hrPiEmpEntrelList.add("lastworkdate");
        hrPiEmpEntrelList.add("laborreltype");
        hrPiEmpEntrelList.add("laborrelstatus");
        fieldMap.put("hrpi_empentrel", hrPiEmpEntrelList);

        // The position-organization relation keeps the widest set of fields, including startdate,
        // enddate and lastworkdate, which it shares with hrpi_empentrel.
        hrPiEmpposorgrelList.add("number");
        hrPiEmpposorgrelList.add("isprimary");
        hrPiEmpposorgrelList.add("postype");
        hrPiEmpposorgrelList.add("posstatus");
        hrPiEmpposorgrelList.add("startdate");
        hrPiEmpposorgrelList.add("enddate");
        hrPiEmpposorgrelList.add("company");
        hrPiEmpposorgrelList.add("adminorg");
        hrPiEmpposorgrelList.add("position");
        hrPiEmpposorgrelList.add("job");
        hrPiEmpposorgrelList.add("lastworkdate");
        fieldMap.put("hrpi_empposorgrel", hrPiEmpposorgrelList);
    }


    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // The cast requires the opener to put a Long under "reviseLogId", as PersonReviseLogList
        // does with the row's primary key.
        Long reviseLogId = (Long) evt.getFormShowParameter().getCustomParam("reviseLogId");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtis_personreviselog");
        DynamicObject dynamicObject = serviceHelper.loadSingle(reviseLogId);
        String reviseNumber = dynamicObject.getString("revisenumber");
        // Any revisenumber other than the three cases leaves the caption the form already has.
        switch (reviseNumber) {
            case "hrpi_empposorgrel":
                evt.getFormShowParameter().setCaption(ReviseLogTypeEnum.HRPI_EMPPOSORGREL.getDesc());
                break;
            case "hrpi_empentrel":
                evt.getFormShowParameter().setCaption(ReviseLogTypeEnum.HRPI_EMPENTREL.getDesc());
                break;
            case "hrpi_trialperiod":
                evt.getFormShowParameter().setCaption(ReviseLogTypeEnum.HRPI_TRIALPERIOD.getDesc());
                break;
            default:
                break;
        }
    }

    /**
     * 只组装一个，包含差值的，子单据关联的数据实体
     */
    public void createNewData(BizDataEventArgs e) {
        // Both custom parameters come from the list plugin when it opens this form.
        Long reviseLogId = (Long) getView().getFormShowParameter().getCustomParam("reviseLogId");
        String logEntityName = (String) getView().getFormShowParameter().getCustomParam("logEntityName");
        // The generated detail object replaces the model's default new data, so the entry later
        // trimmed by filter is this object's reviselogdetail.
        DynamicObject reviseLogDetailDyn = HRPIReviseLogServiceHelper.generateLogDetailDyn(logEntityName, reviseLogId);
        e.setDataEntity(reviseLogDetailDyn);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 数据组装
        Long reviseLogId = (Long) getView().getFormShowParameter().getCustomParam("reviseLogId");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtis_personreviselog");
        DynamicObject dynamicObject = serviceHelper.loadSingle(reviseLogId);
        // If the log record is not found, the entry stays unfiltered and all labels keep their
        // defaults.
        if (null == dynamicObject) {
            return;
        }

        // 组装单据头的 修改原因、修改说明
        // 获取对应的变更记录列表
        String msgContentStr = dynamicObject.getString("msgcontent");

        // 不是空的才进去处理
        if (!WTCStringUtils.isEmpty(msgContentStr)) {
            // The decoded map is read for "entityNumber" and "reviserecordList"; an empty map
            // stops all further assembly.
            Map<String, Object> mapParam = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(msgContentStr);
            if (WTCCollections.isEmpty(mapParam)) {
                return;
            }

            String entityNumber = (String) mapParam.get("entityNumber");

            // 组装修改类型 revisetype
            fillReviseType(dynamicObject, entityNumber);

            List<Long> reviserecordList = (List<Long>) mapParam.get("reviserecordList");

            // The entity number and record ids are passed to hspm's IReviseRecordService; the
            // result must hold a "data" map whose "reviseBoList" is read in fillReviseReasonDesc.
            Map<String, Object> resultMap = (Map<String, Object>) WTCServiceHelper.invokeHRService(
                    "hspm"
                    , "IReviseRecordService"
                    , "queryAndCompareReviseLog"
                    , new Object[]{entityNumber, reviserecordList});

            if (WTCCollections.isEmpty(resultMap)) {
                return;
            }
            Map<String, Object> entityLogDataMap = (Map<String, Object>) resultMap.get("data");
            if (WTCCollections.isEmpty(entityLogDataMap)) {
                return;
            }
            // 组装修改原因描述 revisereason和revisedesc
            fillReviseReasonDesc(dynamicObject, entityLogDataMap);
        }
    }

    /**
     * Walks reviseBoList and, for each entry whose reviseBo equals the record's reviseBo, gathers
     * reason names and non-empty descriptions from its reviseLogList. The labels are set inside
     * the outer loop, so after the last iteration they show everything gathered from every matched
     * entry, joined with ";".
     */
    private void fillReviseReasonDesc(DynamicObject dynamicObject, Map<String, Object> entityLogDataMap) {
        List<String> reviseReasonList = new ArrayList<>();
        List<String> reviseDescList = new ArrayList<>();
        Long reviseBoFromDB = dynamicObject.getLong("reviseBo");
        // 在外部已经执行了isEmpty(entityLogDataMap)判断，为空直接返回
        List<Map<String, Object>> reviseBoList = (List<Map<String, Object>>) entityLogDataMap.get("reviseBoList");
        for (Map<String, Object> reviseBoMap : reviseBoList) {
            // 依据bo匹配数据
            Long reviseBoFromHpi = (Long) reviseBoMap.get("reviseBo");
            // 查到了相同的bo就直接执行
            if (reviseBoFromDB.equals(reviseBoFromHpi)) {
                List reviseLogList =  (ArrayList)reviseBoMap.get("reviseLogList");
                if (WTCCollections.isEmpty(reviseLogList)) {
                    continue;
                }
                // The counters restart for each matched bo, but the lists keep growing across
                // matches, so the 500 cap applies per bo.
                int reviseReasonStrLength = 0;
                int reviseDescStrLength = 0;
                for (Object o : reviseLogList) {
                    Map<String,Object> map= (Map<String,Object> )o;
                    // 只处理reviseReason的name字段
                    List<Map> reviseReason = (ArrayList) map.get("reviseReason");
                    if (WTCCollections.isNotEmpty(reviseReason)) {
                        for (Map reviseReasonMap : reviseReason) {
                            Object nameObj = reviseReasonMap.get("name");
                            // A null name counts as an empty string and is still added while the
                            // running total stays below 500.
                            String name = nameObj == null ? "" : nameObj.toString();
                            // The total grows even for names that are dropped. For example, names
                            // of length 300, 250 and 40 give totals 300, 550 and 590, so only the
                            // first is kept, even though the third would fit.
                            reviseReasonStrLength += name.length();
                            // The check is strict: a name that brings the total to exactly 500 is
                            // dropped.
                            if (reviseReasonStrLength < 500) {
                                reviseReasonList.add(name);
                            }
                        }
                    }
                    // 只处理revisedesc字段
                    ArrayList<String> reviseDescTempList = (ArrayList) map.get("reviseDesc");
                    for (String resDesc : reviseDescTempList) {
                        // Empty descriptions are skipped before counting, so they neither use up
                        // the 500 budget nor add empty items to the joined text.
                        if (WTCStringUtils.isEmpty(resDesc)) {
                            continue;
                        }
                        reviseDescStrLength += resDesc.length();
                        if (reviseDescStrLength < 500) {
                            reviseDescList.add(resDesc);
                        }
                    }
                }
            }
            if (WTCCollections.isNotEmpty(reviseReasonList)) {
                // 修改原因累计长度超过500后的部分不再拼接
                String reviseReasonText = String.join(";", reviseReasonList);
                setLabText("labtext2", reviseReasonText);
            }
            if (WTCCollections.isNotEmpty(reviseDescList)) {
                // 修改说明累计长度超过500后的部分不再拼接
                String reviseDescText = String.join(";", reviseDescList);
                setLabText("labtext3", reviseDescText);
            }
        }
    }

    /**
     * Only hrpi_empposorgrel shows flexpanelap1 and the revise-type text; the other two hide it.
     * All three trim the entry to the fields in fieldMap, and other entity numbers leave the panel
     * and entry untouched.
     */
    private void fillReviseType(DynamicObject dynamicObject, String entityNumber) {
        // Without a model data entity there is no entry to trim, and the panel visibility is left
        // unchanged.
        DynamicObject dataEntity = getModel().getDataEntity(true);
        if (null == dataEntity) {
            return;
        }
        DynamicObjectCollection reviselogdetail = dataEntity.getDynamicObjectCollection("reviselogdetail");
        switch (entityNumber) {
            case "hrpi_empposorgrel":
                setFlex1(true);
                // The revise type is read from the stored log record, not from the decoded
                // message, and turned into display text by ReviseLogEnum.
                String reviseType = dynamicObject.getString("revisetype");
                String desc = ReviseLogEnum.getDesc(reviseType);
                // 赋值
                setLabText("labtext1", desc);
                filter(reviselogdetail, fieldMap.get(entityNumber));
                break;
            case "hrpi_empentrel":
            case "hrpi_trialperiod":
                setFlex1(false);
                // 不用组装的数据，只要过滤细表即可
                filter(reviselogdetail, fieldMap.get(entityNumber));
                break;
            default:
                break;
        }
    }

    /**
     * Removes, in place, every entry row whose revisefield is not in the given list. Removal goes
     * through the iterator so the collection can be changed while it is being walked. For
     * hrpi_trialperiod, a row with "entrydate" stays and a row with "enterprise" is removed. The
     * method locks on the plugin instance.
     */
    private synchronized void filter(DynamicObjectCollection reviselogdetail, List<String> data) {
        Iterator<DynamicObject> iter = reviselogdetail.iterator();
        while (iter.hasNext()) {
            DynamicObject dy = iter.next();
            if (!data.contains(dy.getString("revisefield"))) {
                iter.remove();
            }
        }
    }

    private void setFlex1(boolean bool) {
        // Shows or hides the flexpanelap1 container that holds the revise-type text.
        getView().setVisible(bool, "flexpanelap1");
    }

    private void setLabText(String labStr, String labText) {
        // If the form has no control with this key, the text is silently not set.
        Label unitLab = getView().getControl(labStr);
        if (unitLab != null) {
            unitLab.setText(labText);
        }
    }
}
