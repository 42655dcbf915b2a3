/*
 * Supplies localized texts for the integration pages, each loaded by its key from the common
 * project's resources.
 */
package kd.wtc.wtis.common.kdstring;

import kd.bos.dataentity.resource.ResManager;

/**
 * 考勤集成多语言文本
 */
public class IntegrationKDString {
    /**
     * Resource project shared by every text below.
     */
    private static final String PROJECT = "wtc-wtis-common";

    public static String seeDetail() {
        return ResManager.loadKDString("查看详情", "IntegrationKDString_0", PROJECT);
    }

    public static String taskName() {
        return ResManager.loadKDString("任务编号：", "IntegrationKDString_1", PROJECT);
    }

    /**
     * The task version fills the %s placeholder.
     */
    public static String seeIntDate(String version) {
        return ResManager.loadKDString("任务%s的集成结果", "IntegrationKDString_2", PROJECT, version);
    }

    public static String atLeast() {
        return ResManager.loadKDString("请至少选择一条数据。", "IntegrationKDString_3", PROJECT);
    }

    public static String reCalError() {
        return ResManager.loadKDString("只有集成失败的数据可以重算。", "IntegrationKDString_4", PROJECT);
    }

    public static String reCalMyself() {
        return ResManager.loadKDString("只有任务创建人可以重算。", "IntegrationKDString_5", PROJECT);
    }
}
