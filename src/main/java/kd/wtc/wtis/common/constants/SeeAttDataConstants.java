package kd.wtc.wtis.common.constants;

/**
 * 集成任务执行记录常量
 */
public interface SeeAttDataConstants {
}
