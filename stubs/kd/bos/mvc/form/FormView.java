// Stand-in of the host platform's form engine: an opened form (model, controls by the form definitions, page cache,
// forms shown, notifications) and the host's part in opening, binding, operating and closing it.
package kd.bos.mvc.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.list.column.DynamicTextColumnDesc;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.mvc.list.ListView;

public class FormView implements IFormView {
    public static final Map<String, FormView> VIEWS = new LinkedHashMap<>();
    private static final JSONObject FORMS = readForms();
    public final Map<String, Control> controls = new LinkedHashMap<>();
    public final Map<String, String> pageCache = new HashMap<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> notifications = new ArrayList<>();
    public AbstractFormPlugin plugin;
    public boolean closed;
    protected final FormShowParameter showParameter;
    private final FormView parent;
    private final AbstractFormDataModel model;
    private Object returnData;

    protected FormView(FormShowParameter showParameter, FormView parent, JSONObject definition) {
        this.showParameter = showParameter;
        this.parent = parent;
        this.model = new AbstractFormDataModel(showParameter.getFormId(), part(definition, "refs"));
        part(definition, "controls").forEach((key, spec) -> controls.put(key, createControl(key, spec.toString().split(":"))));
    }

    private static JSONObject part(JSONObject definition, String key) {
        return definition.containsKey(key) ? definition.getJSONObject(key) : new JSONObject();
    }

    private static JSONObject readForms() {
        try (InputStream in = FormView.class.getResourceAsStream("/forms.json")) {
            return JSON.parseObject(in, JSONObject.class, Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Control createControl(String key, String[] spec) {
        switch (spec[0]) {
            case "Tab":
                return new Tab(key, Arrays.asList(spec[1].split(",")));
            case "Label":
                return new Label(key);
            case "BillList":
                List<IListColumn> columns = FORMS.getJSONObject("columns").getJSONArray(spec[2]).stream().map(column -> {
                    String[] parts = column.toString().split(":");
                    return parts.length == 1 ? new ListColumn(parts[0]) : "text".equals(parts[0]) ? new DynamicTextColumnDesc(parts[1])
                            : new ListOperationColumnDesc(parts[0], Arrays.asList(parts[1].split(",")));
                }).collect(Collectors.toList());
                return new BillList(key, this, spec[1].isEmpty() ? ((ListShowParameter) showParameter).getBillFormId() : spec[1], columns);
            default:
                return new Container(key);
        }
    }

    public static FormView open(FormShowParameter parameter, FormView parent) {
        boolean list = parameter instanceof ListShowParameter;
        JSONObject definition = FORMS.getJSONObject(list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId());
        if (definition == null) {
            definition = new JSONObject();
        }
        FormView view = list ? new ListView(parameter, parent, definition) : new FormView(parameter, parent, definition);
        VIEWS.put(parameter.getPageId(), view);
        if (definition.containsKey("plugin")) {
            try {
                // Only one plug-in is read from the definition's "plugin" key and created by
                // reflection here, whereas a form on the real platform can have several plug-ins
                // registered.
                view.plugin = (AbstractFormPlugin) Class.forName(definition.getString("plugin")).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            view.plugin.setView(view);
            view.plugin.preOpenForm(new PreOpenFormEventArgs(parameter));
            view.plugin.registerListener(new EventObject(view));
            view.plugin.initialize();
            view.fireOpen();
        }
        return view;
    }

    protected void fireOpen() {
        BizDataEventArgs args = new BizDataEventArgs();
        plugin.createNewData(args);
        if (args.getDataEntity() != null) {
            model.setDataEntity(args.getDataEntity());
        }
        plugin.afterCreateNewData(new EventObject(this));
        plugin.beforeBindData(new EventObject(this));
        // Data is bound without afterBindData ever being raised, unlike the real form, which
        // raises afterBindData on its plug-ins once binding is done.
        updateView();
    }

    protected ListSelectedRowCollection selectedRows() {
        return new ListSelectedRowCollection();
    }

    protected void runOperation(String operateKey) {
        if ("refresh".equals(operateKey)) {
            updateView();
        }
    }

    public List<FormView> embeddedViews() {
        return VIEWS.values().stream().filter(view -> view.parent == this && view.showParameter.getOpenStyle().getTargetKey() != null)
                .collect(Collectors.toList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public AbstractFormDataModel getModel() {
        return model;
    }

    @Override
    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @Override
    public FormView getParentView() {
        return parent;
    }

    @Override
    public FormView getView(String pageId) {
        return VIEWS.get(pageId);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        open(parameter, this);
    }

    @Override
    public void updateView() {
        controls.values().stream().filter(BillList.class::isInstance).forEach(control -> ((BillList) control).bind());
        embeddedViews().forEach(FormView::updateView);
    }

    @Override
    public void updateView(String key) {
        if (controls.get(key) instanceof BillList) {
            ((BillList) controls.get(key)).bind();
        }
        embeddedViews().stream().filter(view -> key.equals(view.showParameter.getOpenStyle().getTargetKey())).forEach(FormView::updateView);
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void close() {
        closed = true;
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (callBack != null) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(parent, callBack.getActionId(), returnData));
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            controls.get(key).setVisible(visible);
        }
    }

    @Override
    public void invokeOperation(String operateKey) {
        invokeOperation(operateKey, OperateOption.create());
    }

    @Override
    public void invokeOperation(String operateKey, OperateOption option) {
        // Only the "refresh" key does anything here and no beforeDoOperation is raised, whereas
        // the real form raises beforeDoOperation and then runs the operation configured for the
        // key.
        runOperation(operateKey);
        if (plugin != null) {
            plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(operateKey, option, selectedRows())));
        }
    }
}
