/*
 * Lists withdraw failure reasons as codes that are joined into withdrawexinfo, each with localized
 * text.
 */
package kd.wtc.wtis.business.web.helper;

import kd.bos.dataentity.resource.ResManager;

/**
 * 撤回失败原因
 */
public enum BizDataFailStatusEnum {
    NOT_SUCCESS("1", ResManager.loadKDString("未集成成功，不能撤回", "BizDataFailStatusEnum_0", "wtc-wtis-business")),
    WITHDRAWN("2", ResManager.loadKDString("已撤回，不能重复撤回", "BizDataFailStatusEnum_1", "wtc-wtis-business"));

    private final String code;
    private final String desc;

    BizDataFailStatusEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /**
     * Maps a code to its text, returning an unknown code itself, e.g. "3" gives "3"; a null code
     * returns null.
     */
    public static String getDesc(String code) {
        for (BizDataFailStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value.desc;
            }
        }
        return code;
    }
}
