/*
 * Every run starts from load, which empties the shared record store and view registry and saves
 * each JSON entity array as records, then open builds the show parameters with integer params
 * widened to Long. Each later argument is a colon-separated step that acts on top(), the newest
 * open top-level view. After each step, show prints that view's entity values, page cache, visible
 * controls, embedded lists and pending messages, clearing messages and exports as it goes.
 */
package kd.wtc.wtis.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The host's part: loads the data file, opens a form as its opener would, then runs the user's steps (README) on the
 * top form, printing after each what a user would see.
 */
public class Example {

    /**
     * Takes the form id first, an optional JSON object of custom params second, and each further
     * argument as one step; without a second argument the form opens with empty params.
     */
    public static void main(String[] args) throws IOException {
        load("example/data.json");
        show(open(args[0], args.length > 1 ? args[1] : "{}"));
        // Math.min keeps the range valid for a single argument: with one argument the range runs
        // from 1 to 1 and is empty, while a fixed start of 2 would exceed the end and throw.
        for (String step : Arrays.copyOfRange(args, Math.min(2, args.length), args.length)) {
            System.out.println("\n>>> " + step);
            step(step);
            // Stops once the last form has closed, because show needs a view to print.
            if (top() == null) {
                System.out.println("(every form is closed)");
                return;
            }
            show(top());
        }
    }

    public static void load(String path) throws IOException {
        HRBaseServiceHelper.STORE.clear();
        FormView.VIEWS.clear();
        // OrderedField keeps the file's key order, so entity arrays are saved in the order they
        // are written.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Feature.OrderedField);
        RequestContext.get().setCurrUserId(data.getLongValue("currentUser"));
        data.forEach((entity, rows) -> {
            // Only array values are entity tables; scalar entries such as currentUser are skipped
            // here.
            if (rows instanceof JSONArray) {
                ((JSONArray) rows).forEach(row -> new HRBaseServiceHelper(entity).save((DynamicObject) toData(entity, row)));
            }
        });
    }

    /**
     * Converts parsed JSON into records recursively: an object becomes a DynamicObject named after
     * the entity or field key that holds it, an array becomes a collection whose elements are rows
     * of that same name, and Integers are widened.
     */
    private static Object toData(String name, Object value) {
        if (value instanceof JSONObject) {
            DynamicObject row = new DynamicObject(name);
            ((JSONObject) value).forEach((key, field) -> row.set(key, toData(key, field)));
            return row;
        }
        if (value instanceof JSONArray) {
            // Every array element must be a JSON object, since each converted element is cast to
            // DynamicObject before it is added.
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((JSONArray) value).forEach(row -> rows.add((DynamicObject) toData(name, row)));
            return rows;
        }
        // fastjson parses small integers as Integer; widening them, e.g. 7 to 7L, lets ids compare
        // equal to Long keys such as those step builds with Long::valueOf.
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    /**
     * Applies toData's number rule in place: each Integer inside objects and arrays is replaced by
     * a Long, and the converted root is returned.
     */
    private static Object toLongs(Object value) {
        if (value instanceof JSONObject) {
            ((JSONObject) value).replaceAll((key, field) -> toLongs(field));
        } else if (value instanceof JSONArray) {
            ((JSONArray) value).replaceAll(Example::toLongs);
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    /**
     * Opens a form as its opener does; the task list hands the record form its task serialized in attDataGenerate.
     */
    public static FormView open(String formId, String customParams) {
        JSONObject params = (JSONObject) toLongs(JSON.parseObject(customParams));
        FormShowParameter showParameter = new FormShowParameter();
        // A "list:" prefix, five characters long, opens the generic list form over a bill:
        // "list:wtis_payatttask" gives bill form id wtis_payatttask and form id bos_list.
        if (formId.startsWith("list:")) {
            showParameter = new ListShowParameter();
            ((ListShowParameter) showParameter).setBillFormId(formId.substring(5));
            formId = "bos_list";
        }
        showParameter.setFormId(formId);
        // Only the record form with an id in its params gets the task row, loaded by that id and
        // serialized to Base64 under attDataGenerate.
        if ("wtis_seeattintegrdata".equals(formId) && params.containsKey("id")) {
            params.put("attDataGenerate", SerializationUtils.serializeToBase64(new HRBaseServiceHelper("wtis_payatttask").queryOne(params.get("id"))));
        }
        showParameter.setCustomParams(params);
        return FormView.open(showParameter, null);
    }

    public static FormView top() {
        // Views carrying a target key are embedded in another form's container, so only open
        // top-level views qualify; the last in registry order counts as the form the user sees,
        // and null means none is left.
        List<FormView> open = FormView.VIEWS.values().stream()
                .filter(view -> !view.closed && view.getFormShowParameter().getOpenStyle().getTargetKey() == null).collect(Collectors.toList());
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    public static BillList billList(FormView view, String key) {
        if (view.controls.get(key) instanceof BillList) {
            return view.getControl(key);
        }
        // Among embedded list views targeted at the key, the last one wins, so a list shown again
        // into the same container replaces the earlier one; no match throws
        // IllegalArgumentException naming the key.
        return view.embeddedViews().stream().filter(embedded -> key.equals(embedded.getFormShowParameter().getOpenStyle().getTargetKey()))
                .map(embedded -> ((ListView) embedded).getBillList()).reduce((first, last) -> last).orElseThrow(() -> new IllegalArgumentException(key));
    }

    public static void step(String step) {
        // The limit of four keeps colons after the third separator inside the last part, e.g.
        // "link:list:5:a:b" splits into link, list, 5 and "a:b".
        String[] parts = step.split(":", 4);
        FormView top = top();
        switch (parts[0]) {
            case "select":
                billList(top, parts[1]).select(Arrays.stream(parts[2].split(",")).map(Long::valueOf).collect(Collectors.toList()));
                break;
            case "selectall":
                billList(top, parts[1]).selectAll();
                break;
            case "clear":
                billList(top, parts[1]).clear();
                break;
            case "link":
                billList(top, parts[1]).clickLink(Long.valueOf(parts[2]), parts[3]);
                break;
            case "op":
                top.invokeOperation(parts[1]);
                break;
            case "click":
                ((Label) top.getControl(parts[1])).click();
                break;
            case "tab":
                ((Tab) top.getControl(parts[1])).select(parts[2]);
                break;
            case "close":
                // Optional data after "close:" is returned to the parent before the form closes.
                if (parts.length > 1) {
                    top.returnDataToParent(parts[1]);
                }
                top.close();
                break;
            case "user":
                // Switches the current user for later steps, which changes what reads the current
                // user id, such as the data rule in attHRAuth.
                RequestContext.get().setCurrUserId(Long.parseLong(parts[1]));
                break;
            default:
                throw new IllegalArgumentException(step);
        }
    }

    /**
     * A record prints as # and its id, a collection prints each row's values on its own indented
     * line, and other values print as text.
     */
    private static String brief(Object value) {
        if (value instanceof DynamicObject) {
            return "#" + ((DynamicObject) value).get("id");
        }
        if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).stream().map(row -> "\n      " + row.getValues()).collect(Collectors.joining());
        }
        String text = value == null ? "" : value.toString();
        // Text over 100 characters keeps its first 97 and gains "...", so a 150-character Base64
        // parameter prints as exactly 100 characters.
        return text.length() > 100 ? text.substring(0, 97) + "..." : text;
    }

    private static void showRows(String title, BillList billList) {
        System.out.println("  " + title + " " + billList.getColumns().stream().map(IListColumn::getListFieldKey).collect(Collectors.toList())
                + (billList.getSelectedRows().isEmpty() ? "" : " selected " + Arrays.toString(billList.getSelectedRows().getPrimaryKeyValues())));
        billList.getCells().forEach(cell -> System.out.println("      " + cell.values().stream().map(Example::brief).collect(Collectors.joining(" | "))));
    }

    private static String params(FormShowParameter showParameter) {
        return showParameter.getCustomParams().entrySet().stream().map(entry -> entry.getKey() + "=" + brief(entry.getValue()))
                .collect(Collectors.joining(", ", "{", "}"));
    }

    public static void show(FormView view) {
        FormShowParameter showParameter = view.getFormShowParameter();
        // A list form is named by its bill form id rather than bos_list; the caption is quoted
        // only when set.
        System.out.println("== " + (showParameter instanceof ListShowParameter ? ((ListShowParameter) showParameter).getBillFormId() : showParameter.getFormId())
                + (showParameter.getCaption() == null ? "" : " \"" + showParameter.getCaption() + "\"") + " " + params(showParameter));
        view.getModel().getDataEntity().getValues().forEach((key, value) -> System.out.println("  " + key + " = " + brief(value)));
        view.pageCache.forEach((key, value) -> System.out.println("  cache " + key + " = " + value));
        view.controls.forEach((key, control) -> {
            // A hidden control prints only as hidden, whatever its type; visible controls other
            // than tabs, labels and bill lists are not printed.
            if (!control.isVisible()) {
                System.out.println("  " + key + " hidden");
            } else if (control instanceof Tab) {
                System.out.println("  " + key + " on " + ((Tab) control).getCurrentTab());
            } else if (control instanceof Label) {
                System.out.println("  " + key + ": " + ((Label) control).getText());
            } else if (control instanceof BillList) {
                showRows(key, (BillList) control);
            }
        });
        // Embedded lists print under their container key; their exported files and notifications
        // are cleared after printing, so the next show lists only new ones.
        for (FormView embedded : view.embeddedViews()) {
            showRows("[" + embedded.getFormShowParameter().getOpenStyle().getTargetKey() + "] list", ((ListView) embedded).getBillList());
            ((ListView) embedded).exportedFiles.forEach(file -> System.out.println("      exported " + file));
            ((ListView) embedded).exportedFiles.clear();
            embedded.notifications.forEach(message -> System.out.println("      " + message));
            embedded.notifications.clear();
        }
        // InContainer forms are left out since they are the embedded lists printed above.
        view.shownForms.stream().filter(shown -> shown.getOpenStyle().getShowType() != ShowType.InContainer)
                .forEach(shown -> System.out.println("  shown " + shown.getFormId() + " " + params(shown)));
        view.notifications.forEach(message -> System.out.println("  " + message));
        view.notifications.clear();
    }
}
