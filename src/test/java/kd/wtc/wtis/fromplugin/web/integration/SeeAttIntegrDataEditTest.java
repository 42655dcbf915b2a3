/*
 * Tests the attendance integration record form itself and holds the helpers that the other
 * integration tests import statically. Before each test the example data is loaded and record 100
 * opened, task JC-0001 created by user 1001. The helpers read ids from a bill list, find the
 * embedded view behind a tab, read a detail row's integration status and return the last form a
 * view showed. The tests cover opening and tab choice, the operation links on record list rows,
 * refresh and tab switching, detail and file links, and recalculation with its refusals.
 */
package kd.wtc.wtis.fromplugin.web.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.list.BillList;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.example.Example;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SeeAttIntegrDataEditTest {

    private FormView record;

    @BeforeEach
    void openRecord() throws Exception {
        Example.load("example/data.json");
        record = Example.open("wtis_seeattintegrdata", "{\"id\":100}");
    }

    /**
     * Reads the id cell of every row in display order, so assertions on the result also check
     * order.
     */
    static List<Object> ids(BillList billList) {
        return billList.getCells().stream().map(cell -> cell.get("id")).collect(Collectors.toList());
    }

    /**
     * Picks the embedded view whose open style targets the container named tabKey; get() throws
     * NoSuchElementException if no view was opened there.
     */
    static FormView tabList(FormView record, String tabKey) {
        return record.embeddedViews().stream().filter(view -> tabKey.equals(view.getFormShowParameter().getOpenStyle().getTargetKey()))
                .findFirst().get();
    }

    static String status(long detailId) {
        return new HRBaseServiceHelper("wtis_payatttaskdetail").queryOne(detailId).getString("integrstatus");
    }

    /**
     * Fails with an index exception when the view has shown no form yet.
     */
    static FormShowParameter lastShown(FormView view) {
        return view.shownForms.get(view.shownForms.size() - 1);
    }

    @Test
    void opensTheTaskWithItsTabLists() {
        // The version is read through the attdatagenerate reference; the creator id is cached as
        // text for the creator check that recalculation makes.
        assertEquals("JC-0001", record.getModel().getDataEntity().getString("attdatagenerate.version"));
        assertEquals("薪酬核算", record.getModel().getDataEntity().get("busareainfor"));
        assertEquals("1001", record.pageCache.get("createperson"));
        // The record opens on the success tab; a whichTab of executetab opens it on the ex tab
        // instead.
        assertEquals("successtab", ((Tab) record.getControl("tabap")).getCurrentTab());
        FormShowParameter failList = tabList(record, "failtab").getFormShowParameter();
        // Each tab list receives its show type, the task id and number, and the rule id as custom
        // params.
        assertEquals(Arrays.asList("failtab", 100L, "JC-0001", 1L), Arrays.asList(failList.getCustomParam("showtype"),
                failList.getCustomParam("taskid"), failList.getCustomParam("tasknumber"), failList.getCustomParam("ruleId")));
        assertEquals(Arrays.asList(2L, 5L, 6L), ids(Example.billList(record, "failtab")));
        assertEquals("extab", ((Tab) Example.open("wtis_seeattintegrdata", "{\"id\":100,\"whichTab\":\"executetab\"}").getControl("tabap")).getCurrentTab());
    }

    @Test
    void recordListsHideTheDetailLinkOutsideStatusesTwoToFourAndClearSelectionOnBind() {
        BillList exList = record.getControl("exbilllistap");
        // The operation cell lists the link keys a row shows, comma-separated: row 3 only
        // cresucviewdetails, row 0 both.
        assertEquals("cresucviewdetails", exList.getCells().get(3).get("operation"));
        assertEquals("creviewdetails,cresucviewdetails", exList.getCells().get(0).get("operation"));
        // Refresh rebinds the list and clears the selection made before it.
        exList.select(Arrays.asList(1L, 2L));
        record.invokeOperation("refresh");
        assertTrue(exList.getSelectedRows().isEmpty());
    }

    @Test
    void refreshKeepsTheTabAndSelectingATabRefreshesIt() {
        Tab tab = record.getControl("tabap");
        tab.select("failtab");
        // Detail 2 is marked successful in storage; refresh keeps the fail tab current and drops
        // row 2.
        new HRBaseServiceHelper("wtis_payatttaskdetail").queryOne(2L).set("integrstatus", "2");
        record.invokeOperation("refresh");
        assertEquals("failtab", tab.getCurrentTab());
        assertEquals(Arrays.asList(5L, 6L), ids(Example.billList(record, "failtab")));
        new HRBaseServiceHelper("wtis_payatttaskdetail").queryOne(5L).set("integrstatus", "2");
        // Selecting the tab that is already current reloads it too, dropping detail 5.
        tab.select("failtab");
        assertEquals(Arrays.asList(6L), ids(Example.billList(record, "failtab")));
    }

    @Test
    void detailViewsOpenForTheCurrentRowUnlessItsFileIsAbandoned() {
        // Detail 2 opens wtis_attediintdetview with its id; detail 1, its file cleared, opens
        // wtis_atteditiondetview; detail 5's file is abandoned, so it only errors and two detail
        // forms were shown in all.
        Example.billList(record, "exbilllistap").select(Arrays.asList(2L));
        record.invokeOperation("creviewdetails");
        assertEquals("wtis_attediintdetview", lastShown(record).getFormId());
        assertEquals(2L, lastShown(record).getCustomParam("id"));
        new HRBaseServiceHelper("wtis_payatttaskdetail").queryOne(1L).set("attfileboid", null);
        Example.billList(record, "exbilllistap").select(Arrays.asList(1L));
        record.invokeOperation("creviewdetails");
        assertEquals("wtis_atteditiondetview", lastShown(record).getFormId());
        Example.billList(record, "failbilllistap").select(Arrays.asList(5L));
        record.invokeOperation("cresucviewdetails");
        assertEquals(Arrays.asList("error: 考勤档案已废弃，无法操作。"), record.notifications);
        assertEquals(2, record.shownForms.stream().filter(shown -> shown.getFormId().startsWith("wtis_atted")).count());
    }

    @Test
    void fileNameLinkOpensTheAttendanceFile() {
        // The file name link of detail 3 opens the attendance file form with 503 as pkId.
        Example.billList(record, "sucbilllistap").clickLink(3L, "attfileboid_name");
        assertEquals("wtp_attfilebase", lastShown(record).getFormId());
        assertEquals(503L, lastShown(record).getCustomParam("pkId"));
    }

    @Test
    void recalculationReintegratesTheSelectedRowsAndShowsTheFailures() {
        ((Tab) record.getControl("tabap")).select("failtab");
        Example.billList(record, "failtab").select(Arrays.asList(2L, 5L, 6L));
        record.invokeOperation("recalculation");
        assertEquals(Arrays.asList("2", "3", "3"), Arrays.asList(status(2), status(5), status(6)));
        assertEquals("没有考勤数据。", new HRBaseServiceHelper("wtis_payatttaskdetail").queryOne(6L).getString("exinfo"));
        assertEquals(Arrays.asList("error: 重算失败2条，请查看异常信息。"), record.notifications);
        assertEquals("failtab", ((Tab) record.getControl("tabap")).getCurrentTab());
        assertEquals(Arrays.asList(5L, 6L), ids(Example.billList(record, "failtab")));
    }

    @Test
    void recalculationIsRefusedWithoutSelectionForOtherStatusesAndForOtherUsers() {
        // Three refusals in turn: no selection gives a tip, a success tab row is not a failed row,
        // and user 1002 is not creator 1001; row 2 keeps status 3.
        record.invokeOperation("recalculation");
        Example.billList(record, "successtab").select(Arrays.asList(1L));
        record.invokeOperation("recalculation");
        ((Tab) record.getControl("tabap")).select("failtab");
        Example.billList(record, "failtab").select(Arrays.asList(2L));
        RequestContext.get().setCurrUserId(1002L);
        record.invokeOperation("recalculation");
        assertEquals(Arrays.asList("tip: 请至少选择一条数据。", "error: 只有集成失败的数据可以重算。", "error: 只有任务创建人可以重算。"),
                record.notifications);
        assertEquals("3", status(2));
    }
}
