/*
 * Rebuilds the withdraw failure map from its JSON form, through a single shared instance.
 */
package kd.wtc.wtis.business.attdata.service;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考勤集成服务
 */
public class IntegrationService {

    private static final IntegrationService INSTANCE = new IntegrationService();

    public static IntegrationService getInstance() {
        return INSTANCE;
    }

    /**
     * 把撤回失败的 任务编号 -> 考勤档案id 转入 failMap 和 failAttFileIds，返回任务编号
     */
    public List<String> trans(JSONObject failJson, Map<String, List<Long>> failMap, List<Long> failAttFileIds) {
        // A null input yields an empty list and leaves both collections untouched.
        if (failJson == null) {
            return new ArrayList<>();
        }
        for (String version : failJson.keySet()) {
            // Each value must be a JSON array of ids convertible to Long.
            List<Long> attFileIds = failJson.getJSONArray(version).toJavaList(Long.class);
            failMap.put(version, attFileIds);
            failAttFileIds.addAll(attFileIds);
        }
        // Returns failMap's keys, so versions put there before the call are included too.
        return new ArrayList<>(failMap.keySet());
    }
}
