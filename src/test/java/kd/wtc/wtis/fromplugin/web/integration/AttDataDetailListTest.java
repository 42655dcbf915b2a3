/*
 * Exercises the tab lists embedded in the attendance integration record form. Before each test the
 * example data is loaded and record 100 opened; its task has six detail rows spread over the tabs.
 * Lists are reached by tab key through Example.billList, and the embedded view behind a tab
 * through tabList from SeeAttIntegrDataEditTest. The tests cover cell formatting, the per-tab
 * filters built by SeeAttDataHelper, how selections are mirrored into the record's page cache,
 * link handling, and export to an xlsx workbook.
 */
package kd.wtc.wtis.fromplugin.web.integration;

import static kd.wtc.wtis.fromplugin.web.integration.SeeAttIntegrDataEditTest.ids;
import static kd.wtc.wtis.fromplugin.web.integration.SeeAttIntegrDataEditTest.lastShown;
import static kd.wtc.wtis.fromplugin.web.integration.SeeAttIntegrDataEditTest.tabList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.BillList;
import kd.bos.list.ListColumn;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.example.Example;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AttDataDetailListTest {

    private FormView record;

    @BeforeEach
    void openRecord() throws Exception {
        Example.load("example/data.json");
        record = Example.open("wtis_seeattintegrdata", "{\"id\":100}");
    }

    private BillList list(String tabKey) {
        return Example.billList(record, tabKey);
    }

    @Test
    void tabListsFormatTheirColumnsAndRows() {
        // Only the first ex tab row shows the view-details link text; the second row's operate
        // cell is null.
        assertEquals(Arrays.asList("查看详情", null), list("extab").getCells().stream().limit(2).map(cell -> cell.get("operate")).collect(Collectors.toList()));
        assertEquals("查看详情", list("successtab").getCells().get(0).get("operate"));
        // The success tab drops the exception column, while the fail tab paints it #FB2323 and
        // pins its first column.
        assertFalse(list("successtab").getCells().get(0).containsKey("exinfo"));
        assertEquals("#FB2323", list("failtab").getColumns().stream().filter(column -> "exinfo".equals(column.getListFieldKey()))
                .map(column -> ((ListColumn) column).getForeColor()).findFirst().get());
        assertTrue(((ListColumn) list("failtab").getColumns().get(0)).isFixed());
        // Row 1 of the withdraw tab is detail 6; its reason code in withdrawexinfo is shown as the
        // matching message.
        assertEquals("未集成成功，不能撤回。", list("withdrawtab").getCells().get(1).get("withdrawexinfo"));
        // The fail tab's embedded list view has custom sums turned off.
        assertFalse(((ListView) tabList(record, "failtab")).enableCustomSum);
    }

    @Test
    void withdrawReasonsBecomeOneLineEach() {
        // Comma-separated reason codes become one message each, joined by CRLF: "1,2" turns into
        // two lines in code order.
        new HRBaseServiceHelper("wtis_payatttaskdetail").queryOne(6L).set("withdrawexinfo", "1,2");
        record.updateView("withdrawtab");
        assertEquals("未集成成功，不能撤回。\r\n已撤回，不能重复撤回。", list("withdrawtab").getCells().get(1).get("withdrawexinfo"));
    }

    @Test
    void tabFiltersLimitRowsToTheTaskAndTab() {
        SeeAttDataHelper helper = SeeAttDataHelper.getInstance();
        List<List<Long>> rows = new ArrayList<>();
        // Expected per tab: ex tab every row but 4, success 1 and 3, fail 2, 5 and 6, unex only 4,
        // withdraw 3 and 6. A null tab key applies only the task filter and gives all six.
        for (String showType : Arrays.asList("extab", "successtab", "failtab", "unextab", "withdrawtab", null)) {
            rows.add(Arrays.stream(new HRBaseServiceHelper("wtis_payatttaskdetail").loadDynamicObjectArray(helper.getTabFilter(100L, showType).toArray()))
                    .map(row -> row.getLong("id")).collect(Collectors.toList()));
        }
        assertEquals(Arrays.asList(Arrays.asList(1L, 2L, 3L, 5L, 6L), Arrays.asList(1L, 3L), Arrays.asList(2L, 5L, 6L), Arrays.asList(4L),
                Arrays.asList(3L, 6L), Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L)), rows);
    }

    @Test
    void selectionGoesToTheRecordCacheForTheCurrentTab() {
        // Selecting writes the ids, in selection order, as a JSON array under "selectidset" plus
        // the tab key; getIntegrAttData reads the current tab's entry and here returns rows 1 and
        // 3 in id order.
        list("successtab").select(Arrays.asList(3L, 1L));
        assertEquals("[3,1]", record.pageCache.get("selectidsetsuccesstab"));
        assertEquals(Arrays.asList(1L, 3L), Arrays.stream(SeeAttDataHelper.getInstance().getIntegrAttData(record))
                .map(row -> row.getLong("id")).collect(Collectors.toList()));
        // selectAll stores every row of the tab and clear stores an empty array, not a missing
        // entry.
        list("failtab").selectAll();
        assertEquals("[2,5,6]", record.pageCache.get("selectidsetfailtab"));
        list("failtab").clear();
        assertEquals("[]", record.pageCache.get("selectidsetfailtab"));
        // With the cache emptied, no selection is found and getIntegrAttData returns an empty
        // array.
        record.pageCache.clear();
        assertEquals(0, SeeAttDataHelper.getInstance().getIntegrAttData(record).length);
    }

    @Test
    void linksOpenTheDetailViewOrTheAttendanceFile() {
        // With attfileboid cleared, detail 1's operate link opens wtis_atteditiondetview, the same
        // view the record's own detail operation picks for a row without a file.
        new HRBaseServiceHelper("wtis_payatttaskdetail").queryOne(1L).set("attfileboid", null);
        list("successtab").clickLink(1L, "operate");
        FormView successList = tabList(record, "successtab");
        assertEquals("wtis_atteditiondetview", lastShown(successList).getFormId());
        // The person name link of detail 2 opens its attendance file, passing 602 as pkId.
        list("failtab").clickLink(2L, "attfilebase_attperson_name");
        assertEquals(602L, lastShown(tabList(record, "failtab")).getCustomParam("pkId"));
        // Detail 5's file is abandoned, so the click only adds an error notice and opens no form.
        list("extab").clickLink(5L, "operate");
        assertEquals(Arrays.asList("error: 考勤档案已废弃，无法操作。"), tabList(record, "extab").notifications);
        assertTrue(tabList(record, "extab").shownForms.isEmpty());
    }

    @Test
    void exportWritesTheSelectedRowsWithTheAttendanceItems() throws Exception {
        // Rows are selected in the record's success list; export then writes through the
        // extabprint list and names the file after the task number.
        Example.billList(record, "sucbilllistap").select(Arrays.asList(1L, 3L));
        record.invokeOperation("export");
        File file = ((ListView) tabList(record, "extabprint")).exportedFiles.get(0);
        assertEquals("JC-0001_考勤集成结果.xlsx", file.getName());
        List<List<String>> rows = new ArrayList<>();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(file))) {
            for (Row row : workbook.getSheetAt(0)) {
                // Column 0 holds the id and columns 11 and 12 two attendance items; numeric cells
                // read back as doubles, hence "1.0".
                rows.add(Arrays.asList(row.getCell(0).toString(), row.getCell(11).toString(), row.getCell(12).toString()));
            }
        }
        assertEquals(Arrays.asList(Arrays.asList("id", "出勤天数", "加班时长"), Arrays.asList("1.0", "21.5", "6.0"),
                Arrays.asList("3.0", "20.0", "12.5")), rows);
    }

    @Test
    void exportWithoutSelectionTakesTheTabScopeAndTipsWhenEmpty() {
        // With nothing selected the export takes the current tab's rows, the success tab's 1 and
        // 3; task 101 has none, so export only tips.
        record.invokeOperation("export");
        assertEquals(Arrays.asList(1L, 3L), ids(((ListView) tabList(record, "extabprint")).getBillList()));
        FormView other = Example.open("wtis_seeattintegrdata", "{\"id\":101}");
        other.invokeOperation("export");
        assertEquals(Arrays.asList("tip: 暂无数据可以导出。"), other.notifications);
    }
}
