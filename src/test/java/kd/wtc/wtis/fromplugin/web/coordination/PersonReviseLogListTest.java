/*
 * Drives the person revise log list against the example data set. Before each test the data is
 * reloaded and a fresh list opened, so changes one test makes to stored rows do not reach the
 * next. Helpers reach the bill list control, open the detail form for one log id and read label
 * text. The tests check the change abstract shown per row, that the processed operation rebuilds
 * it from current data, when the detail operation opens a form, and what the detail shows for a
 * position log and for a trial period log.
 */
package kd.wtc.wtis.fromplugin.web.coordination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.list.BillList;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.example.Example;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersonReviseLogListTest {

    private FormView list;

    @BeforeEach
    void openList() throws Exception {
        Example.load("example/data.json");
        list = Example.open("list:wtis_personreviselog", "{}");
    }

    private BillList rows() {
        return list.getControl("billlistap");
    }

    /**
     * Selects exactly one row before invoking the detail operation, then returns the topmost open
     * view, which is the detail form when the operation opened one.
     */
    private FormView openDetail(long logId) {
        rows().select(Arrays.asList(logId));
        list.invokeOperation("wtcreviselogdetial");
        return Example.top();
    }

    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    void listShowsAnAbstractOfEachLogsChanges() {
        // Row 1 holds log 2: each change renders as "field: old -> new", and the changes are
        // joined by "; ".
        assertEquals("preregulardate: 2026-06-01 -> 2026-07-01; trialstatus: 1 -> 2", rows().getCells().get(1).get("reviseabstract"));
    }

    @Test
    void processedRefreshesTheList() {
        // The second change of log 2 is removed straight from the stored row; the abstract only
        // drops it once processed recomputes the list.
        new HRBaseServiceHelper("wtis_personreviselog").queryOne(2L).getDynamicObjectCollection("changes").remove(1);
        list.invokeOperation("processed");
        assertEquals("preregulardate: 2026-06-01 -> 2026-07-01", rows().getCells().get(1).get("reviseabstract"));
    }

    @Test
    void detailOpensOnlyForASelectedRowWhenAllowed() {
        // Three attempts must each open nothing: with no row selected, with detailNoOpen set on
        // the operation option, and with detailNoOpen in the page cache.
        list.invokeOperation("wtcreviselogdetial");
        rows().select(Arrays.asList(1L));
        OperateOption option = OperateOption.create();
        option.setVariableValue("detailNoOpen", "true");
        list.invokeOperation("wtcreviselogdetial", option);
        list.pageCache.put("detailNoOpen", "true");
        list.invokeOperation("wtcreviselogdetial");
        assertTrue(list.shownForms.isEmpty());
    }

    @Test
    void positionLogDetailKeepsItsFieldsAndShowsTypeReasonsAndDescriptions() {
        // Log 1 is a position history log: the detail receives the log id and the list's entity
        // name as custom params and keeps the revised fields in their stored order.
        FormView detail = openDetail(1L);
        assertEquals(Arrays.asList(1L, "wtis_personreviselog"), Arrays.asList(detail.getFormShowParameter().getCustomParam("reviseLogId"),
                detail.getFormShowParameter().getCustomParam("logEntityName")));
        assertEquals("任职经历修订日志", detail.getFormShowParameter().getCaption());
        assertEquals(Arrays.asList("position", "adminorg"), detail.getModel().getDataEntity().getDynamicObjectCollection("reviselogdetail").stream()
                .map(row -> row.getString("revisefield")).collect(Collectors.toList()));
        // The type panel shows for this kind; the labels hold the revise type, then the reasons
        // and the descriptions, several values joined by ";".
        assertTrue(detail.controls.get("flexpanelap1").isVisible());
        assertEquals(Arrays.asList("修改", "信息录入错误;组织调整", "岗位录入有误;部门合并"),
                Arrays.asList(text(detail, "labtext1"), text(detail, "labtext2"), text(detail, "labtext3")));
    }

    @Test
    void trialPeriodLogDetailHidesTheTypePanel() {
        // Log 2 is a trial period log, whose detail hides the type panel and holds a single detail
        // row.
        FormView detail = openDetail(2L);
        assertEquals("试用期修订日志", detail.getFormShowParameter().getCaption());
        assertFalse(detail.controls.get("flexpanelap1").isVisible());
        assertEquals(1, detail.getModel().getDataEntity().getDynamicObjectCollection("reviselogdetail").size());
        assertEquals("延长试用期", text(detail, "labtext2"));
    }
}
