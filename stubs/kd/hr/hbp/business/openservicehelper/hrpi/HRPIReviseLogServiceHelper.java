// Stand-in of the person-info revise-log service: abstracts and detail rows computed from each log's field changes in the store.
package kd.hr.hbp.business.openservicehelper.hrpi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIReviseLogServiceHelper {
    public static Map<Long, String> queryAbstractByIdList(String logEntityName, List<Long> ids) {
        Map<Long, String> abstracts = new HashMap<>();
        for (Long id : ids) {
            DynamicObject log = new HRBaseServiceHelper(logEntityName).queryOne(id);
            abstracts.put(id, log.getDynamicObjectCollection("changes").stream()
                    .map(change -> change.getString("field") + ": " + change.getString("before") + " -> " + change.getString("after"))
                    .collect(Collectors.joining("; ")));
        }
        return abstracts;
    }

    public static DynamicObject generateLogDetailDyn(String logEntityName, Long reviseLogId) {
        DynamicObject log = new HRBaseServiceHelper(logEntityName).queryOne(reviseLogId);
        DynamicObject detail = new DynamicObject(logEntityName);
        DynamicObjectCollection rows = detail.getDynamicObjectCollection("reviselogdetail");
        for (DynamicObject change : log.getDynamicObjectCollection("changes")) {
            DynamicObject row = new DynamicObject("reviselogdetail");
            row.set("revisefield", change.get("field"));
            row.set("beforevalue", change.get("before"));
            row.set("aftervalue", change.get("after"));
            rows.add(row);
        }
        return detail;
    }
}
