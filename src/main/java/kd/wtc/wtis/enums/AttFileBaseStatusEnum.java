/*
 * Holds the usable-status code marking an attendance file as abandoned.
 */
package kd.wtc.wtis.enums;

/**
 * 考勤档案可用状态
 */
public enum AttFileBaseStatusEnum {
    ABANDON("-1");

    private final String code;

    AttFileBaseStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
