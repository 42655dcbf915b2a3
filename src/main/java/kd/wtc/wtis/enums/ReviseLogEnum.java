/*
 * Revision kinds (insert, update, delete), each holding a string code and a label loaded through
 * ResManager. getDesc maps a stored code back to that label.
 */
package kd.wtc.wtis.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 修订类型
 */
public enum ReviseLogEnum {
    INSERT("1", ResManager.loadKDString("新增", "ReviseLogEnum_0", "wtc-wtis-common")),
    UPDATE("2", ResManager.loadKDString("修改", "ReviseLogEnum_1", "wtc-wtis-common")),
    DELETE("3", ResManager.loadKDString("删除", "ReviseLogEnum_2", "wtc-wtis-common"));

    private final String code;
    private final String desc;

    ReviseLogEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Runs a linear search over the three constants. An unknown or null code gives null rather
     * than an exception, because equals is called on the constant's code.
     */
    public static String getDesc(String code) {
        for (ReviseLogEnum value : values()) {
            if (value.code.equals(code)) {
                return value.desc;
            }
        }
        return null;
    }
}
