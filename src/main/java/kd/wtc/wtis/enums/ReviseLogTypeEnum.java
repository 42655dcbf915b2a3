/*
 * Revision log kinds, one per revised entity (position history, employment, trial period), each
 * holding a loaded caption; the revise log detail tests expect these captions as form titles.
 */
package kd.wtc.wtis.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 修订日志类型，按修订的实体
 */
public enum ReviseLogTypeEnum {
    HRPI_EMPPOSORGREL(ResManager.loadKDString("任职经历修订日志", "ReviseLogTypeEnum_0", "wtc-wtis-common")),
    HRPI_EMPENTREL(ResManager.loadKDString("雇佣信息修订日志", "ReviseLogTypeEnum_1", "wtc-wtis-common")),
    HRPI_TRIALPERIOD(ResManager.loadKDString("试用期修订日志", "ReviseLogTypeEnum_2", "wtc-wtis-common"));

    private final String desc;

    ReviseLogTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
