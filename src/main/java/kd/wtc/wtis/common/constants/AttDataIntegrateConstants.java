/*
 * Keys for success and failure counts in result maps.
 */
package kd.wtc.wtis.common.constants;

/**
 * 考勤数据集成常量
 */
public interface AttDataIntegrateConstants {
    String SUCCESS = "success";
    String ERROR = "error";
}
