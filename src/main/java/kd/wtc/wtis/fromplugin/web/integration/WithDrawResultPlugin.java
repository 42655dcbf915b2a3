/*
 * Shows the counts and version of a withdrawal, and opens its detail or closes on request. When
 * the form is created, the "data" custom parameter is parsed from JSON into a map. The map's
 * success and error counts, their sum and the version fill the labels, and the version is stored
 * in the model. registerListener attaches the click handlers that click depends on. Clicking
 * "nmore" loads the "wtis_payatttask" record for the stored version and opens
 * "wtis_seeattintegrdata" on its withdraw tab in a new main tab. A "btnok" click refreshes a
 * parent list, if there is one, and closes the form.
 */
package kd.wtc.wtis.fromplugin.web.integration;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;

/**
 * @ClassName WithDrawResultPlugin
 * @Description 撤回成功结果界面加载插件
 */
public class WithDrawResultPlugin extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        //获取数据操作map
        String data = (String) showParameter.getCustomParam("data");
        // A missing or empty parameter leaves all the labels unchanged.
        if (!HRStringUtils.isEmpty(data)) {
            //获取成功数、失败数
            Map<String, Object> dataMap = SerializationUtils.fromJsonString(data, Map.class);
            if (WTCCollections.isEmpty(dataMap)) {
                return;
            }
            int successCount = (Integer) dataMap.get(AttDataIntegrateConstants.SUCCESS);
            Label successCountLabel = this.getControl("oknum");
            successCountLabel.setText(String.valueOf(successCount));
            int failCount = (Integer) dataMap.get(AttDataIntegrateConstants.ERROR);
            Label failCountLabel = this.getControl("failnum");
            failCountLabel.setText(String.valueOf(failCount));
            // For example, 8 succeeded and 2 failed shows 10 in "allnum".
            int allCount = successCount + failCount;
            Label allCountLabel = this.getControl("allnum");
            allCountLabel.setText(String.valueOf(allCount));
            String version = (String) dataMap.get("version");
            Label taskName = this.getControl("taskname");
            taskName.setText(IntegrationKDString.taskName() + version);
            // The version is kept in the model because click reads it back from the data entity,
            // not from the show parameter.
            this.getModel().setValue("version", version);
        }

    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        this.addClickListeners("btnok");
        // The label is looked up and null-checked, so a layout without "nmore" still gets the
        // "btnok" listener.
        Label control = this.getView().getControl("nmore");
        if (null != control) {
            control.addClickListener(this);
        }
    }

    public void click(EventObject evt) {
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if ("nmore".equals(key)) {
            //查看明细参数
            Map<String, Object> paramHashMap = new HashMap<>(16);
            paramHashMap.put("version", this.getModel().getDataEntity().getString("version"));

            // The task record is found by version. Its id and its Base64 serialized form go to the
            // detail form as "id" and "attDataGenerate", and "whichTab" selects the withdraw tab.
            DynamicObject attpayTask = new HRBaseServiceHelper("wtis_payatttask").loadDynamicObject(new QFilter("version", "=",
                    this.getModel().getDataEntity().getString("version")));
            String cacheString = SerializationUtils.serializeToBase64(attpayTask);
            paramHashMap.put("id", attpayTask.getLong("id"));
            paramHashMap.put("attDataGenerate", cacheString);
            paramHashMap.put("whichTab", "withdrawtab");

            //构造界面
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("wtis_seeattintegrdata");
            //中文翻译
            showParameter.setCaption(IntegrationKDString.seeIntDate(this.getModel().getDataEntity().getString("version")));
            //相关显示类型
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            //界面传递的参数
            showParameter.setCustomParams(paramHashMap);
            //展示界面
            this.getView().showForm(showParameter);
            //撤回结果明细界面点击确定按钮
        } else if (key.startsWith("btnok")) {
            //刷新父列表界面
            if (this.getView().getParentView() instanceof IListView) {
                // The refresh only happens when the opener is a list view.
                IListView parentView = (IListView) this.getView().getParentView();
                parentView.refresh();
                // The form action is sent to the parent so that its refresh reaches the client.
                this.getView().sendFormAction(this.getView().getParentView());
            }
            // The form closes whatever the parent type is.
            this.getView().close();
        }
    }
}
