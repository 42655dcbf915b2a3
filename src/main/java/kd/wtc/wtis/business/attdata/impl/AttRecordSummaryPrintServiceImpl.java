/*
 * Handles exports with an empty flag and adds attendance item columns to the exported workbook.
 * print reads the file into memory and appends one header cell per item name after the existing
 * headers. It then fills each data row with that detail's value for each item and writes the
 * workbook back over the same file.
 */
package kd.wtc.wtis.business.attdata.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtis.business.attdata.service.IAttRecordPrintService;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 集成结果汇总导出（无导出标识）
 */
public class AttRecordSummaryPrintServiceImpl implements IAttRecordPrintService {

    @Override
    public boolean suppose(String isPushTaskPrint) {
        return WTCStringUtils.isEmpty(isPushTaskPrint);
    }

    @Override
    public void setFileName(BeforeExportFileEvent event, String taskNumber) {
        event.setFileName(taskNumber + ResManager.loadKDString("_考勤汇总", "AttRecordSummaryPrintServiceImpl_0", "wtc-wtis-business"));
    }

    @Override
    public void print(File file, List<String> names, List<Long> attItemIds, IFormView view) {
        HRBaseServiceHelper dataHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
        XSSFWorkbook workbook;
        // The input stream is closed before the same file is reopened for writing below.
        try (InputStream in = new FileInputStream(file)) {
            workbook = new XSSFWorkbook(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Sheet sheet = workbook.getSheetAt(0);
        // getLastCellNum is one past the last header cell, so headers in columns A to E give 5 and
        // the first item goes in column F.
        int firstItemColumn = sheet.getRow(0).getLastCellNum();
        // names and attItemIds are paired by index: headers come from names, values from
        // attItemIds.
        for (int item = 0; item < names.size(); item++) {
            sheet.getRow(0).createCell(firstItemColumn + item).setCellValue(names.get(item));
        }
        for (int index = 1; index <= sheet.getLastRowNum(); index++) {
            Row row = sheet.getRow(index);
            // The first column must hold the numeric detail id; row 0 is the header and is
            // skipped.
            long detailId = (long) row.getCell(0).getNumericCellValue();
            for (int item = 0; item < attItemIds.size(); item++) {
                DynamicObject data = dataHelper.loadDynamicObject(new QFilter("taskdetail", "=", detailId)
                        .and(new QFilter("attitem", "=", attItemIds.get(item))));
                Cell cell = row.createCell(firstItemColumn + item);
                // Numeric values stay numeric cells and others are written as text; with no data
                // row the cell is created but left blank.
                if (data != null && data.get("value") instanceof Number) {
                    cell.setCellValue(((Number) data.get("value")).doubleValue());
                } else if (data != null) {
                    cell.setCellValue(data.getString("value"));
                }
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
            workbook.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
