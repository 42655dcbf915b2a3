/*
 * Fills a grid with the records whose withdrawal failed, when the detail form is created, and
 * hands a result back to the opener when it is confirmed. The "failMap" custom parameter is read
 * as a JSON object and passed to IntegrationService.trans along with an empty map and an empty id
 * list. The number list that trans returns, and that id list, then go to
 * SeeAttDataHelper.getDrawResult. Each record it returns becomes one row of "entryentity", with a
 * version looked up by the record's task id and person and organisation names.
 */
package kd.wtc.wtis.fromplugin.web.integration;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.business.attdata.service.IntegrationService;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;

/**
 * @ClassName WithDrawMoreResultPlugin
 * @Description 撤回失败明细界面加载插件
 */
public class WithDrawMoreResultPlugin extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        //获取失败明细
        JSONObject failJson = (JSONObject) this.getView().getFormShowParameter().getCustomParam("failMap");
        Map<String, List<Long>> failMap = Maps.newHashMapWithExpectedSize(16);
        List<Long> failSumAttFileId = Lists.newArrayListWithExpectedSize(16);
        // The id list starts empty and is read by getDrawResult afterwards, so trans has to run
        // before that query.
        List<String> failNumberList = IntegrationService.getInstance().trans(failJson, failMap, failSumAttFileId);
        // With no failed numbers nothing is queried and the grid keeps no rows.
        if (!failNumberList.isEmpty()) {
            DynamicObject[] drawResult = SeeAttDataHelper.getInstance().getDrawResult(failNumberList, failSumAttFileId);
            //初始化明细
            this.initOperationResultDetailEntry(drawResult);
        }

    }

    /**
     * 初始化撤回失败明细
     *
     * @param drawResult 撤回失败结果
     */
    private void initOperationResultDetailEntry(DynamicObject[] drawResult) {
        // Task ids keep the order of drawResult, so position i of the version list belongs to row
        // i of the grid.
        List<Long> taskIds = Arrays.stream(drawResult).map(dyn -> dyn.getLong("taskid"))
                .collect(Collectors.toList());
        // One version per row, from the row's own task. If no version is found, the column shows a
        // single space.
        List<String> versions = SeeAttDataHelper.getInstance().getVersionByTaskId(taskIds);

        // Each column key is declared once here; the loop below then fills the columns cell by
        // cell with set(field, value, rowIndex).
        TableValueSetter ts = new TableValueSetter();
        ts.addField("tasknumber");
        ts.addField("attpersonname");
        ts.addField("attpersonnumber");
        ts.addField("attfilebasenumber");
        ts.addField("attorgname");
        ts.addField("managingscopename");
        ts.addField("companyname");
        ts.addField("adminorgname");
        ts.addField("affiadminorgname");
        ts.addField("empgroupname");
        ts.addField("dependencyname");
        ts.addField("dependencytypename");
        ts.addField("agreedlocationname");
        ts.addField("workplacename");
        ts.addField("jobname");
        ts.addField("positionname");


        // The same counter indexes both the version list and the grid rows. For example, the third
        // record reads versions.get(2) and fills row 2.
        int index = 0; // 行索引结果
        for (DynamicObject attDataDy : drawResult) {
            // A null or empty version list gives " " in every row. A null entry gives " " for that
            // row only.
            String version = CollectionUtils.isEmpty(versions) || versions.get(index) == null ? " " : versions.get(index);
            ts.set("tasknumber", version, index);
            // Dotted paths read through the attfileboid reference into the linked person,
            // organisation and job records.
            ts.set("attpersonname", attDataDy.getString("attfileboid.attperson.name"), index);
            ts.set("attpersonnumber", attDataDy.getString("attfileboid.attperson.number"), index);
            ts.set("attfilebasenumber", attDataDy.getString("attfileboid.number"), index);
            ts.set("attorgname", attDataDy.getString("attfileboid.org.name"), index);
            ts.set("managingscopename", attDataDy.getString("attfileboid.managingscope.name"), index);
            ts.set("companyname", attDataDy.getString("attfileboid.company.name"), index);
            ts.set("adminorgname", attDataDy.getString("attfileboid.adminorg.name"), index);
            ts.set("affiadminorgname", attDataDy.getString("attfileboid.affiliateadminorg.name"),
                    index);
            ts.set("empgroupname", attDataDy.getString("attfileboid.empgroup.name"), index);
            ts.set("dependencyname", attDataDy.getString("attfileboid.dependency.name"),
                    index);
            ts.set("dependencytypename", attDataDy.getString("attfileboid.dependencytype.name"),
                    index);
            ts.set("agreedlocationname", attDataDy.getString("attfileboid.agreedlocation.name"),
                    index);
            ts.set("workplacename", attDataDy.getString("attfileboid.workplace.name"), index);
            ts.set("jobname", attDataDy.getString("attfileboid.job.name"), index);
            ts.set("positionname", attDataDy.getString("attfileboid.position.name"), index);

            index++;
        }

        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // All rows are created in one batch after every cell is set. updateView then redraws the
        // grid so the rows appear.
        model.batchCreateNewEntryRow("entryentity", ts);
        this.getView().updateView("entryentity");

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Only the "ok" operation answers the opener; other operations pass through unchanged.
        if ("ok".equals(afterDoOperationEventArgs.getOperateKey())) {
            // The result is returned before close so that the opener receives it.
            this.getView().returnDataToParent("success");
            this.getView().close();
        }
    }

}
