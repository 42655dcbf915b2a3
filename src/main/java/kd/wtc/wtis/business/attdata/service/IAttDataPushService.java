/*
 * Contract for acting on chosen tasks from a form plugin: dispatch does the work and may open a
 * result form, and closeBack handles its closing.
 */
package kd.wtc.wtis.business.attdata.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 考勤数据推送（撤回）服务
 */
public interface IAttDataPushService {

    void dispatch(AbstractFormPlugin plugin, DynamicObject[] tasks, List<Long> attFileIds);

    void closeBack(AbstractFormPlugin plugin, ClosedCallBackEvent closedCallBackEvent);
}
