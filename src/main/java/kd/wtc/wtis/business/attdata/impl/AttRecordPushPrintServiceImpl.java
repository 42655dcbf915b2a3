/*
 * Handles exports whose flag is "1", keeping the summary export's item columns and changing only
 * the flag test and the file name suffix.
 */
package kd.wtc.wtis.business.attdata.impl;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeExportFileEvent;

/**
 * 推送任务集成结果导出（导出标识 "1"），考勤项目列同汇总导出
 */
public class AttRecordPushPrintServiceImpl extends AttRecordSummaryPrintServiceImpl {

    @Override
    public boolean suppose(String isPushTaskPrint) {
        return "1".equals(isPushTaskPrint);
    }

    @Override
    public void setFileName(BeforeExportFileEvent event, String taskNumber) {
        event.setFileName(taskNumber + ResManager.loadKDString("_考勤集成结果", "AttRecordPushPrintServiceImpl_0", "wtc-wtis-business"));
    }
}
