/*
 * Contract for export handlers: one is chosen by suppose on the export flag, then names the file
 * and adds item columns to it.
 */
package kd.wtc.wtis.business.attdata.service;

import java.io.File;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeExportFileEvent;

/**
 * 集成结果导出：文件名与考勤项目列
 */
public interface IAttRecordPrintService {

    /**
     * 是否处理该导出标识（页面缓存 isPushTaskPrint）
     */
    boolean suppose(String isPushTaskPrint);

    void setFileName(BeforeExportFileEvent event, String taskNumber);

    /**
     * 在导出文件中每个考勤项目加一列，值取自各行明细的考勤数据
     */
    void print(File file, List<String> names, List<Long> attItemIds, IFormView view);
}
