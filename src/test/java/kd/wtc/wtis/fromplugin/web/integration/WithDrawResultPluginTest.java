/*
 * Checks withdrawal of integrated attendance rows and the result form it opens. Before each test
 * the example data is loaded, record 100 opened on its ex tab, details 1 and 2 selected and
 * withdraw invoked, so each test starts from one success and one failure. The tests read the saved
 * withdraw results and reasons, the counts on the result form, its more and ok links, and the
 * failure list that AttDataWithDrawServiceImpl.dispatch builds across two tasks.
 */
package kd.wtc.wtis.fromplugin.web.integration;

import static kd.wtc.wtis.fromplugin.web.integration.SeeAttIntegrDataEditTest.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtis.business.attdata.impl.AttDataWithDrawServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.example.Example;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WithDrawResultPluginTest {

    private FormView record;

    @BeforeEach
    void withdrawASuccessAndAFailure() throws Exception {
        Example.load("example/data.json");
        record = Example.open("wtis_seeattintegrdata", "{\"id\":100}");
        ((Tab) record.getControl("tabap")).select("extab");
        Example.billList(record, "extab").select(Arrays.asList(1L, 2L));
        record.invokeOperation("withdraw");
    }

    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    void withdrawSavesResultsAndShowsTheCounts() {
        HRBaseServiceHelper details = new HRBaseServiceHelper("wtis_payatttaskdetail");
        // Detail 1 is withdrawn with result 1 and an empty reason; detail 2 fails with result 2
        // and reason 1.
        assertEquals(Arrays.asList("1", "", "2", "1"), Arrays.asList(details.queryOne(1L).getString("withdrawresult"),
                details.queryOne(1L).getString("withdrawexinfo"), details.queryOne(2L).getString("withdrawresult"), details.queryOne(2L).getString("withdrawexinfo")));
        FormView result = Example.top();
        // The result form counts 1 success and 1 failure of 2 and labels the task number.
        assertEquals(Arrays.asList("1", "1", "2", "任务编号：JC-0001"), Arrays.asList(text(result, "oknum"), text(result, "failnum"),
                text(result, "allnum"), text(result, "taskname")));
        // Withdrawing again fails detail 1 with reason 2, so the new result form counts two
        // failures.
        record.invokeOperation("withdraw");
        assertEquals("2", details.queryOne(1L).getString("withdrawexinfo"));
        assertEquals("2", text(Example.top(), "failnum"));
    }

    @Test
    void moreOpensTheRecordOnItsWithdrawTab() {
        ((Label) Example.top().getControl("nmore")).click();
        FormView opened = Example.top();
        // More opens the record captioned with the task number, on the withdraw tab listing 2, 1,
        // 3 and 6.
        assertEquals("任务JC-0001的集成结果", opened.getFormShowParameter().getCaption());
        assertEquals("withdrawtab", ((Tab) opened.getControl("tabap")).getCurrentTab());
        assertEquals(Arrays.asList(2L, 1L, 3L, 6L), ids(Example.billList(opened, "withdrawtab")));
    }

    @Test
    void okClosesTheResultAndRefreshesTheRecord() {
        ((Label) Example.top().getControl("btnok")).click();
        assertTrue(Example.top() == record);
        assertEquals(Arrays.asList(2L, 1L, 3L, 6L), ids(Example.billList(record, "withdrawtab")));
    }

    @Test
    void withdrawOfSeveralTasksListsEachFailedRowUnderItsOwnTask() {
        DynamicObject[] tasks = new HRBaseServiceHelper("wtis_payattpushtask").loadDynamicObjectArray(new QFilter("id", "in", Arrays.asList(100L, 101L)).toArray());
        // Dispatch gets two tasks and three ids; the failure form lists one row per failed detail
        // with task number, person, managing scope, company and department.
        new AttDataWithDrawServiceImpl().dispatch(record.plugin, tasks, Arrays.asList(502L, 503L, 507L));
        FormView failures = Example.top();
        List<DynamicObject> rows = failures.getModel().getDataEntity().getDynamicObjectCollection("entryentity");
        assertEquals(Arrays.asList("JC-0001 李四 华东 甲公司 人力资源部", "JC-0001 王五 华北 乙公司 销售部", "JC-0002 周九 华东 甲公司 行政部"),
                rows.stream().map(row -> String.join(" ", row.getString("tasknumber"), row.getString("attpersonname"),
                        row.getString("managingscopename"), row.getString("companyname"), row.getString("adminorgname"))).collect(Collectors.toList()));
        // Ok on the failure form closes it.
        failures.invokeOperation("ok");
        assertTrue(failures.closed);
    }
}
