// Stand-in of the attendance base app's call to other HR apps; serves hspm's IReviseRecordService.queryAndCompareReviseLog
// from the revise records in the store, grouped by their bo.
package kd.wtc.wtbs.business.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class WTCServiceHelper {
    public static Object invokeHRService(String appId, String serviceName, String methodName, Object[] args) {
        // Only this one hspm call is served and every other call throws, whereas the real helper
        // forwards any call to the named app's service.
        if (!"hspm".equals(appId) || !"IReviseRecordService".equals(serviceName) || !"queryAndCompareReviseLog".equals(methodName)) {
            throw new UnsupportedOperationException(appId + "." + serviceName + "." + methodName);
        }
        Map<Long, List<Map<String, Object>>> logsByBo = new LinkedHashMap<>();
        for (DynamicObject record : new HRBaseServiceHelper("hspm_reviserecord").loadDynamicObjectArray(new QFilter("id", "in", args[1]).toArray())) {
            Map<String, Object> log = new HashMap<>();
            log.put("reviseReason", new ArrayList<>(Collections.singletonList(Collections.singletonMap("name", record.getString("reason")))));
            log.put("reviseDesc", new ArrayList<>(Collections.singletonList(record.getString("desc"))));
            logsByBo.computeIfAbsent(record.getLong("reviseBo"), bo -> new ArrayList<>()).add(log);
        }
        List<Map<String, Object>> reviseBoList = new ArrayList<>();
        logsByBo.forEach((bo, logs) -> {
            Map<String, Object> item = new HashMap<>();
            item.put("reviseBo", bo);
            item.put("reviseLogList", logs);
            reviseBoList.add(item);
        });
        Map<String, Object> result = new HashMap<>();
        result.put("data", Collections.singletonMap("reviseBoList", reviseBoList));
        return result;
    }
}
