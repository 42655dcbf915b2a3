// Stand-in of the host platform's list engine: an opened list, its "billlistap" rows, and export to .xlsx.
package kd.bos.mvc.list;

import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.form.events.ExportFileEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ListView extends FormView implements IListView {
    public final List<File> exportedFiles = new ArrayList<>();
    public boolean enableCustomSum;

    public ListView(FormShowParameter showParameter, FormView parent, JSONObject definition) {
        super(showParameter, parent, definition);
    }

    public BillList getBillList() {
        return getControl("billlistap");
    }

    private AbstractListPlugin listPlugin() {
        return (AbstractListPlugin) plugin;
    }

    @Override
    protected void fireOpen() {
        setFilter();
        BeforeCreateListColumnsArgs columns = new BeforeCreateListColumnsArgs(getBillList().getColumns());
        listPlugin().beforeCreateListColumns(columns);
        getBillList().setColumns(columns.getListColumns());
        BeforeCreateListDataProviderArgs provider = new BeforeCreateListDataProviderArgs();
        listPlugin().beforeCreateListDataProvider(provider);
        if (provider.getListDataProvider() != null) {
            getBillList().setProvider(provider.getListDataProvider());
        }
        EnableCustomSumEvent customSum = new EnableCustomSumEvent();
        listPlugin().setEnableCustomSum(customSum);
        enableCustomSum = customSum.isEnableCustomSum();
        getBillList().bind();
    }

    private void setFilter() {
        SetFilterEvent event = new SetFilterEvent();
        listPlugin().setFilter(event);
        event.addCustomQFilter(((ListShowParameter) showParameter).getListFilterParameter().getFilter());
        getBillList().setFilterEvent(event);
    }

    @Override
    public void updateView() {
        setFilter();
        super.updateView();
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return getBillList().getSelectedRows();
    }

    @Override
    protected ListSelectedRowCollection selectedRows() {
        return getSelectedRows();
    }

    @Override
    public void refresh() {
        updateView();
    }

    @Override
    protected void runOperation(String operateKey) {
        super.runOperation(operateKey);
        if ("exportlist_expt".equals(operateKey) || "exportdetails".equals(operateKey)) {
            export();
        }
    }

    private void export() {
        updateView();
        BeforeExportFileEvent before = new BeforeExportFileEvent(this, getBillList().getBillFormId());
        listPlugin().beforeExportFile(before);
        // The workbook goes to the JVM temp folder and is only recorded in exportedFiles, whereas
        // the real list hands the exported file to the client as a download.
        File file = new File(System.getProperty("java.io.tmpdir"), before.getFileName() + ".xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            List<Map<String, Object>> cells = getBillList().getCells();
            Row header = sheet.createRow(0);
            header.createCell(0).setCellValue("id");
            for (int column = 0; column < getBillList().getColumns().size(); column++) {
                header.createCell(column + 1).setCellValue(getBillList().getColumns().get(column).getListFieldKey());
            }
            for (int index = 0; index < cells.size(); index++) {
                Row row = sheet.createRow(index + 1);
                int column = 0;
                for (Object value : cells.get(index).values()) {
                    if (column == 0) {
                        row.createCell(column++).setCellValue(((Number) value).doubleValue());
                    } else {
                        row.createCell(column++).setCellValue(value == null ? "" : value.toString());
                    }
                }
            }
            workbook.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        exportedFiles.add(file);
        listPlugin().afterExportFile(new ExportFileEvent(this, file));
    }
}
