/*
 * Integration status codes stored as strings "1" to "3"; tests read "2" as success and "3" as
 * failure.
 */
package kd.wtc.wtis.enums;

/**
 * 集成状态
 */
public enum IntegrStatusEnum {
    NON("1"),
    SUCCESS("2"),
    FAIL("3");

    private final String code;

    IntegrStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
