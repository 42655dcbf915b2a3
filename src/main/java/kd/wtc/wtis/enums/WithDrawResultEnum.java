/*
 * Withdrawal result codes stored as strings: "1" success, "2" failure.
 */
package kd.wtc.wtis.enums;

/**
 * 撤回结果
 */
public enum WithDrawResultEnum {
    SUCCESS("1"),
    FAIL("2");

    private final String code;

    WithDrawResultEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
